/*
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here). pay answers unpaid: the
 * result string carries resultStatus 6001 (the user left the payment), which PayResult reads as not
 * paid. Only a test may replace the answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The resultStatus that pay answers with. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
