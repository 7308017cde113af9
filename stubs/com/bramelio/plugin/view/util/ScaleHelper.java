/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.view.util;

import android.content.res.Resources;

public class ScaleHelper {
    private static final ScaleHelper INSTANCE = new ScaleHelper();

    public static ScaleHelper getInstance() {
        return INSTANCE;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
