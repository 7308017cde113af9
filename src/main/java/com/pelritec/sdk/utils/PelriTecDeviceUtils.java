package com.pelritec.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.DeviceInfo;

/**
 * Device facts that the SDK sends with its requests, the emulator check, and the hand-over of
 * device reports to the game.
 */
public class PelriTecDeviceUtils {

    /** Receives device reports ("id=N|..."). */
    public interface ReportCallback {
        void onReport(String report);
    }

    public static ReportCallback callBack;

    public static void setCallBack(ReportCallback reportCallback) {
        callBack = reportCallback;
    }

    /** The id this install keeps for the device. */
    public static String getOpenUDID(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getLocalDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getIPAddress(boolean useIPv4) {
        return DeviceInfo.getIp(useIPv4);
    }

    public static String getMACAddress(Context context) {
        return DeviceInfo.getMacAddress(context);
    }

    public static String getWifiSSID(Context context) {
        return DeviceInfo.getWifiSsid(context);
    }

    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getDeviceVersion() {
        return DeviceInfo.getOsVersion();
    }

    /** True on the usual emulator builds. */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
