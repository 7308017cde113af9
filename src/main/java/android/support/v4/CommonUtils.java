/*
 * Helpers for the device id stores: emptiness and mid checks, a Base64 wrapping of stored values,
 * pass-through names and keys, and the creation of a random user id or an ANDROID_ID merchant
 * code.
 */
package android.support.v4;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.util.UUID;

/**
 * 设备标识存储(IdManager及各Storage)用到的工具类
 */
public class CommonUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * 有效的mid不为空且不是默认值"0"
     */
    public static boolean isValidMid(String mid) {
        // For example null, "" and "0" are all rejected, while "12" passes.
        return isNotEmpty(mid) && !"0".equals(mid);
    }

    public static boolean checkPermission(Context context, String permission) {
        return JsonHelper.checkPermission(context, permission);
    }

    /**
     * 存储前的编码(Base64), 与decode互逆
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(Base64.encode(s.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
        } catch (Throwable t) {
            DeviceUtils.getLogger().verboseThrowable(t);
        }
        return s;
    }

    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
        } catch (Throwable t) {
            DeviceUtils.getLogger().verboseThrowable(t);
        }
        return s;
    }

    /**
     * 外存文件名, 原样使用
     */
    public static String getName(String name) {
        return name;
    }

    /**
     * 系统设置项名, 原样使用
     */
    public static String getSettingKey(String key) {
        return key;
    }

    public static String createUserId(Context context) {
        // The 32 hex digits of a random UUID without its dashes; context is not used.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String createMerchantCode(Context context) {
        try {
            // Null when the lookup throws; the setting itself can also read back as null.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            DeviceUtils.getLogger().verboseThrowable(t);
        }
        return null;
    }
}
