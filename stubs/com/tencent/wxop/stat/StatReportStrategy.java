// Stand-in for Tencent MTA's com.tencent.wxop.stat.StatReportStrategy (the MTA SDK is not served by any
// registry). Only what the statistics code uses: the constants, whose ordinals ReportStrategyMap maps to its codes,
// and the look-up by the int value a server config sends under "rs".
package com.tencent.wxop.stat;

public enum StatReportStrategy {
    INSTANT(1), ONLY_WIFI(2), BATCH(3), APP_LAUNCH(4), DEVELOPER(5), PERIOD(6), ONLY_WIFI_NO_CACHE(7);

    public final int value;

    StatReportStrategy(int value) {
        this.value = value;
    }

    public static StatReportStrategy getStatReportStrategy(int value) {
        for (StatReportStrategy strategy : values()) {
            if (strategy.value == value) {
                return strategy;
            }
        }
        return null;
    }
}
