/*
 * Helpers for building report JSON. putString leaves out empty values, and checkPermission turns
 * any failure into false. The wifi getters share one WifiInfo, read under the class lock and
 * reused until init() clears it.
 */
package android.support.v4;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;

/**
 * 上报内容组装时用到的json、权限与wifi助手
 */
public class JsonHelper {

    /**
     * 一次上报内读取的wifi信息, init()后重新读取
     */
    public static WifiInfo wifiInfo = null;

    /**
     * 值为空时不写入, 写入失败只记录日志
     */
    public static void putString(JSONObject json, String key, String value) {
        // Both null and "" are skipped, so the key is absent from the JSON rather than empty.
        if (value == null || value.length() == 0) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Throwable t) {
            DeviceUtils.getLogger().verboseThrowable(t);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            DeviceUtils.getLogger().verboseThrowable(t);
        }
        return false;
    }

    public static synchronized WifiInfo getWifiInfo(Context context) {
        // Without the wifi-state permission nothing is read and null is returned. The check runs
        // again on each call while the cache is empty, so a null result from the system is also
        // retried.
        if (wifiInfo == null && checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            try {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = manager.getConnectionInfo();
            } catch (Throwable t) {
                DeviceUtils.getLogger().verboseThrowable(t);
            }
        }
        return wifiInfo;
    }

    public static String getWifiBssid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getBSSID();
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? null : info.getSSID();
    }

    /**
     * 清除已读取的wifi信息, 下次上报重新读取
     */
    public static synchronized void init() {
        wifiInfo = null;
    }
}
