/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.log;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("BramelioPlugin", msg);
    }

    public static void w(String msg) {
        Log.w("BramelioPlugin", msg);
    }
}
