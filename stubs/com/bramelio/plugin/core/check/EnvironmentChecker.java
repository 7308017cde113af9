/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.core.check;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bramelio.plugin.conf.code.TRANS_TYPE;

public class EnvironmentChecker {
    private static final EnvironmentChecker INSTANCE = new EnvironmentChecker();

    public static EnvironmentChecker getInstance() {
        return INSTANCE;
    }

    /** The plugin needs network access, asked for in the app's AndroidManifest. */
    public boolean checkPermissions(Context context) {
        try {
            String[] asked = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return asked != null && java.util.Arrays.asList(asked).contains("android.permission.INTERNET");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A channel is available when the plugin knows its type code. */
    public static boolean isChannelAvailable(String payChannelType) {
        for (TRANS_TYPE type : TRANS_TYPE.values()) {
            if (type.getCode().equals(payChannelType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
