/*
 * Holds app-wide facts (version name, app label and package name) in static fields that init fills
 * from a Context. It also offers small helpers for MD5 hex digests, empty-string checks and a
 * seconds timestamp. getVersionName and getAppName query PackageManager only while their cached
 * field is empty. getPackageName returns the empty string until init has run.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

@SuppressLint({"DefaultLocale", "NewApi"})
public class AppUtils {


    // These three fields are empty until init runs, and their emptiness decides whether the
    // getters below query PackageManager.
    public static String versionName = "";
    public static String appName = "";
    public static String packageName = "";
    public static void setLogEnabled(boolean enable){

    }

    public static String md5(String string, boolean isUpper) {
        StringBuilder sb = new StringBuilder(32);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] value = md.digest(string.getBytes("utf-8"));
            // Each byte becomes two hex digits. Masking with 0xff gives 0..255, and OR-ing 0x100
            // forces three hex digits, so substring(1, 3) keeps a leading zero: byte 0x0a becomes
            // 0x10a, then "10a", then "0a".
            for (byte anArray : value) {
                if (isUpper) {
                    sb.append(Integer.toHexString((anArray & 0xff) | 0x100).toUpperCase().substring(1, 3));
                } else {
                    sb.append(Integer.toHexString((anArray & 0xff) | 0x100).toLowerCase().substring(1, 3));
                }
            }
        } catch (Exception e) {
            // Any failure, including a null input throwing on getBytes, yields null rather than a
            // partial digest.
            return null;
        }
        return sb.toString().toLowerCase();
    }

    public static String md5Upper(String string) {
        return md5(string, true);
    }

    public static boolean isEmpty(String string) {
        if (string == null) {
            return true;
        }
        // Only null and the zero-length string count as empty; a string of spaces does not.
        if (string.equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }


    /**
     * 获取当前时间戳
     */
    public static String currentTimestamp(){
        // Integer division truncates to whole seconds, so 12345678 ms gives "12345".
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        return ts;
    }

    public static String getPackageName(){
        return packageName;
    }

    public static String getVersionName(Context mContext) {
        // While the cache is empty, each call queries PackageManager and returns the result
        // without storing it; only init writes the field.
        if (isEmpty(versionName)) {
            if (mContext != null) {
                try {
                    String packageName = mContext.getPackageName();
                    PackageInfo pi = mContext.getPackageManager().getPackageInfo(packageName, 0);
                    String versionName = pi.versionName;
                    return versionName;
                } catch (Exception e) {
                    // A lookup failure returns the empty string, so the next call tries the lookup
                    // again.
                    return "";
                }
            } else {
                return versionName;
            }
        } else {
            return versionName;
        }
    }

    /**
     * 获取app名字
     */
    public static String getAppName(Context context) {
        if (isEmpty(appName)) {
            try {
                // A null context throws inside this try and ends in the empty-string result, as
                // does any lookup failure.
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                return (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (Exception e) {
                return "";
            }
        } else {
            return appName;
        }
    }

    /**
     * 初始化
     */
    public static void init(Context mContext) {
        // versionName and appName are still empty on the first call, so these two lines fetch live
        // values and cache them. mContext must be non-null because getPackageName below is called
        // on it directly.
        AppUtils.versionName = AppUtils.getVersionName(mContext);
        AppUtils.appName = AppUtils.getAppName(mContext);
        AppUtils.packageName = mContext.getPackageName();
        // The device ID is requested here, and its return value is discarded.
        DeviceInfo.getDeviceId(mContext);
    }
}
