/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.bramelio.plugin.manager.route.MerchantRouteManager;

/** The cashier screen. No payment service stands behind it, so the payment ends unpaid (02). */
public class PayMethodActivity extends Activity {
    /** The respCode that the cashier answers with; only a test may change it. */
    public static String respCode = "02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MerchantRouteManager.getInstance().callMerchantResult(respCode, null, "02".equals(respCode) ? "用户取消支付" : "stand-in " + respCode);
        finish();
    }
}
