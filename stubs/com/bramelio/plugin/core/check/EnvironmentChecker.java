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

    /** The plugin needs network access. */
    public boolean checkPermissions(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED;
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
