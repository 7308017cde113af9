/*
 * Maps the framework's charging calls onto the SDK pay call. payFixed copies the item, count,
 * amount, order id and callback URL from PayParams into a PelriTecPayInfo and starts payment; the
 * result arrives asynchronously. The context must be an Activity, because of the cast. payUnFixed
 * does not pay at all.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Context;
import android.support.v4.ChargerBase;
import android.support.v4.PayParams;
import android.support.v4.SdkGameLifecycle;

import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.sdk.model.PelriTecPayInfo;

public class PELRITECCharger extends ChargerBase {
    public static PELRITECCharger sInstance;
    public static SGPayCallBackInf payCallBack;

    public static PELRITECCharger instance() {
        if (sInstance == null) {
            sInstance = new PELRITECCharger();
        }
        return sInstance;
    }

    @Override
    public void payFixed(Context paramContext, PayParams paramPayParams) {
        // Kept in a static field because the pay result arrives later through PELRITECWrapper's
        // callBack. Each new payment replaces the previous callback.
        payCallBack = paramPayParams.getPayCallback();

        PelriTecPayInfo payInfo = new PelriTecPayInfo();
        payInfo.setGoodsId(paramPayParams.getItemId());
        payInfo.setGoodsName(paramPayParams.getItemName());
        payInfo.setCount(paramPayParams.getItemCount());
        // intValue keeps only the integer part of the amount, so 6.5 would be sent as 6.
        payInfo.setMoney(paramPayParams.getMoney().getAmount().intValue());
        payInfo.setOrderId(paramPayParams.getOrderId());
        payInfo.setCallbackUrl(paramPayParams.getCallbackUrl());
        SdkGameLifecycle.getInstance().pay((Activity) paramContext,payInfo);
    }

    @Override
    public void payUnFixed(Context paramContext, PayParams paramPayParams) {
        // Reports an unknown result at once when a callback is present; with a null callback
        // nothing is reported.
        if (paramPayParams.getPayCallback() != null)
            paramPayParams.getPayCallback().onPay(SGResult.unknown);
    }
}
