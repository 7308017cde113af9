/*
 * Stand-in for Bytedance applog's GameReportHelper (ad attribution events, not rebuilt here): each
 * event is handed to the AppLog stand-in, which keeps and prints it.
 */
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String type, boolean success) {
        AppLog.record("register type=" + type + " success=" + success);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean success, int amount) {
        AppLog.record("purchase type=" + contentType + " name=" + contentName + " id=" + contentId + " num="
                + contentNum + " channel=" + paymentChannel + " currency=" + currency + " success=" + success
                + " amount=" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level level=" + level);
    }
}
