/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.conf;

import android.graphics.Color;

public class ThemeColors {
    public static int black = Color.BLACK;
}
