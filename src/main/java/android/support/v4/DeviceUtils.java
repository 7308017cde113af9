/*
 * Gathers the device and app facts that the statistics report uses. Each getter queries a system
 * service, the package manager or a Build field on its own. Most catch any Throwable, log it
 * through the shared logger and return null, -1 or a partly filled object; parseVersion returns 0
 * without logging. init builds the StatDeviceInfo in EventEnvironment under that class's lock,
 * once, or again when forced.
 */
package android.support.v4;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 统计上报用到的设备与应用信息
 */
public class DeviceUtils {

    public static Logger logger = null;

    /**
     * Synchronized, so concurrent first calls create a single Logger.
     */
    public static synchronized Logger getLogger() {
        if (logger == null) {
            logger = new Logger("StatSDK");
        }
        return logger;
    }

    /**
     * 初始化设备信息(StatDeviceInfo), force时重新采集
     */
    public static void init(Context context, boolean force) {
        // This is the same lock that the static synchronized EventEnvironment.getDeviceInfo takes,
        // so the two cannot build a StatDeviceInfo at the same time.
        synchronized (EventEnvironment.class) {
            if (force || EventEnvironment.deviceInfo == null) {
                EventEnvironment.deviceInfo = new StatDeviceInfo(context.getApplicationContext(), null);
            }
        }
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Unlike isNotEmpty, whitespace counts as empty here: "  " fails this check but passes
     * isNotEmpty.
     */
    public static boolean isValidValue(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Throws when the package cannot be found; every caller here catches it.
     */
    public static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersion(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    public static Integer getAppVersionCode(Context context) {
        try {
            return Integer.valueOf(getPackageInfo(context).versionCode);
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    /**
     * "2.0.4" -> 20004, 每段占两位十进制, 非数字得0
     */
    public static long parseVersion(String version) {
        long result = 0;
        try {
            // Example "2.0.4": 2, then 2*100+0=200, then 200*100+4=20004. "1.2" pads the missing
            // third part with 0 to give 10200, parts after the third are ignored, and "1.x" or a
            // null version throws and gives 0.
            String[] parts = version.split("\\.");
            for (int i = 0; i < 3; i++) {
                result = result * 100 + (i < parts.length ? Long.parseLong(parts[i].trim()) : 0);
            }
        } catch (Throwable t) {
            return 0;
        }
        return result;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕对角线英寸数
     */
    public static String getScreenSize(Context context) {
        try {
            DisplayMetrics dm = getDisplayMetrics(context);
            // Pixels divided by dots per inch gives inches. For example 1080/420≈2.57 and
            // 1920/420≈4.57 give a diagonal of about 5.245, formatted as "5.2". Locale.US keeps
            // the decimal point a dot.
            double w = dm.widthPixels / dm.xdpi;
            double h = dm.heightPixels / dm.ydpi;
            return String.format(Locale.US, "%.1f", Math.sqrt(w * w + h * h));
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    /**
     * 1: 平板, 0: 手机
     */
    public static Integer getDeviceType(Context context) {
        // The size constants run from small up to xlarge, so both large and xlarge screens count
        // as tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return Integer.valueOf(size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0);
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperator();
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    /**
     * 当前网络的ConnectivityManager类型(TYPE_WIFI为1), 无网络为-1
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is present but not connected is reported as -1, the same as no
            // network.
            if (info != null && info.isConnected()) {
                return info.getType();
            }
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return -1;
    }

    /**
     * 存在su时返回1
     */
    public static int getRootStatus(Context context) {
        // The check only looks for an su file at these three fixed paths and never runs it.
        String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
        for (String path : paths) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    public static String getSensors(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            StringBuilder sb = new StringBuilder();
            // Sensor type numbers joined by commas, for example "1,4,2"; a device with no sensors
            // gives "".
            for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(sensor.getType());
            }
            return sb.toString();
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    public static JSONObject getCpuInfo(Context context) {
        JSONObject cpu = new JSONObject();
        try {
            // If a put throws, the object keeps whatever was added before the failure.
            cpu.put("n", Runtime.getRuntime().availableProcessors());
            JsonHelper.putString(cpu, "na", Build.HARDWARE);
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return cpu;
    }

    /**
     * "可用/总量", 单位字节
     */
    public static String getRamInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Both values are in bytes, for example "1500000000/4000000000".
            return info.availMem + "/" + info.totalMem;
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    /**
     * 数据分区"可用/总量", 单位字节
     */
    public static String getRomInfo() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return fs.getAvailableBytes() + "/" + fs.getTotalBytes();
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    /**
     * 安装来源(安装器包名)
     */
    public static String getLaunchChannel(Context context) {
        try {
            // The platform returns null when the installer is not known.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // The current process is found by matching its pid; when it is not listed, the
                    // method returns null.
                    if (process.pid == Process.myPid()) {
                        return process.processName;
                    }
                }
            }
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
        return null;
    }

    /**
     * 设备当前时间, inMillis为false时单位为秒
     */
    public static long getDeviceTimestamp(Context context, boolean inMillis) {
        long now = System.currentTimeMillis();
        // Integer division truncates, so 12345 ms gives 12 s; context is not used.
        return inMillis ? now : now / 1000;
    }
}
