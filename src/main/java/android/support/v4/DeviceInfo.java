package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息，上报接口使用
 */
public class DeviceInfo {

    /**
     * Read once and kept; AppUtils.init fills it at SDK init.
     */
    public static String deviceId = "";

    /**
     * ANDROID_ID, or a random id kept in the "deviceinfo" preferences when the device gives none.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId) && context != null) {
            SharedPreferences preferences = context.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
            deviceId = preferences.getString("deviceId", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                }
                preferences.edit().putString("deviceId", deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * "" when the READ_PHONE_STATE permission is missing.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiInfo info = getWifiInfo(context);
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SSID as the system gives it (quoted), or "" when there is no Wi-Fi connection.
     */
    public static String getWifiSsid(Context context) {
        try {
            WifiInfo info = getWifiInfo(context);
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * First address of a network interface that is not a loopback: IPv4 when useIPv4, else IPv6
     * (without its zone suffix). "" when none is found.
     */
    public static String getIp(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    String host = addr.getHostAddress();
                    if (useIPv4 == (addr instanceof Inet4Address)) {
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
