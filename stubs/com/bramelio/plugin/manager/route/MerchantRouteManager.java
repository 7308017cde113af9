/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.manager.route;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

/** Hands each payment result to the merchant receiver that BramelioPlugin was given. */
public class MerchantRouteManager {
    private static final MerchantRouteManager INSTANCE = new MerchantRouteManager();
    private ReceivePayResult receiver;

    public static MerchantRouteManager getInstance() {
        return INSTANCE;
    }

    public void setReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
    }

    public void callMerchantResult(String respCode, String errorCode, String respMsg) {
        ResponseParams response = new ResponseParams();
        response.respCode = respCode;
        response.errorCode = errorCode;
        response.respMsg = respMsg;
        if (receiver != null) {
            receiver.onBramelioTransResult(response);
        }
    }

    /** A failure before the payment starts: respCode 01. */
    public void callMerchantFail(String errorCode, String errorMsg) {
        callMerchantResult("01", errorCode, errorMsg);
    }
}
