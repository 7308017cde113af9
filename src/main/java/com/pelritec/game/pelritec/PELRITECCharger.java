/*
 * Turns a game's PayParams into a PelriTecPayInfo and starts payment through the SDK. payFixed
 * records the order id, amount, params and result callback in static fields, which the callback in
 * PELRITECWrapper reads when the SDK reports codes 4, -4 or 5; each new payFixed call overwrites
 * them. startPayActivity instead passes this class's own callBack to SdkGameLifecycle.init and
 * opens PelriTecPayActivity directly, setting only payCallBack, so the other three fields keep the
 * values of the last payFixed. Unfixed-price payments are answered at once with an unknown result.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.ChargerBase;
import android.support.v4.PayParams;
import android.support.v4.SdkGameLifecycle;

import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

public class PELRITECCharger extends ChargerBase {

    /**
     * Shared with PELRITECWrapper's callback; when it is null, both callbacks skip reporting the
     * payment result.
     */
    public static SGPayCallBackInf payCallBack;

    public static String orderId;

    public static int amount;

    public static PayParams mSGPayParam;

    private PELRITECCharger() {

    }

    public static PELRITECCharger getInstance() {
        return PELRITECChargerHolder.getInstance();
    }

    @Override
    public void payFixed(Context context, PayParams param) {

        mSGPayParam = param;

        orderId = param.getOrderId();

        // intValue() drops any fraction; PELRITECWrapper divides this by 100 when reporting a
        // successful payment.
        amount = param.getMoney().getAmount().intValue();

        payCallBack = param.getPayCallback();

        PelriTecPayInfo info = new PelriTecPayInfo();
        info.setGoodsId(param.getItemId());
        info.setGoodsName(param.getItemName());
        info.setCount(param.getItemCount());
        info.setMoney(param.getMoney().getAmount().intValue());
        info.setOrderId(param.getOrderId());
        info.setCallbackUrl(param.getCallbackUrl());

        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        SdkGameLifecycle.getInstance().pay((Activity) context, info);

    }

    @Override
    public void payUnFixed(Context context, PayParams param) {
        // No SDK call is made; the caller only learns the result is unknown, and nothing happens
        // at all without a callback.
        if (param.getPayCallback() != null) {
            param.getPayCallback().onPay(SGResult.unknown);
        }
    }

    public void startPayActivity(final Context context, final PayParams param, final int rebate) {

        payCallBack = param.getPayCallback();

        PelriTecPayInfo info = new PelriTecPayInfo();
        info.setGoodsId(param.getItemId());
        info.setGoodsName(param.getItemName());
        info.setCount(param.getItemCount());
        info.setMoney(param.getMoney().getAmount().intValue());
        info.setOrderId(param.getOrderId());
        info.setCallbackUrl(param.getCallbackUrl());
        info.setCallbackInfo(param.getCallbackInfo());

        PelriTecGameSetting setting = new PelriTecGameSetting();
        setting.setGameId(SGVar.productId);
        setting.setSignKey(SGVar.signKey);
        setting.setPartner("pelritec");

        // Orientation 1 passes through and any other value, such as 0 or 2, becomes 2.
        if (SGVar.orientation == 1) {
            setting.setOrientation(1);
        } else {
            setting.setOrientation(2);
        }

        SdkGameLifecycle.getInstance().init((Activity) context, setting, callBack);

        Intent intent = new Intent(context, PelriTecPayActivity.class);
        intent.putExtra("payChannel", "tencent");
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        // info travels as a Serializable in the bundle, so PelriTecPayInfo must implement
        // Serializable for putSerializable to accept it.
        bundle.putInt("rebate", rebate);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    public IPelriTecCallBack callBack = new IPelriTecCallBack() {

        // Only codes 4 and -4 are handled and others are ignored. A payment started without a
        // callback reports to no one.
        @Override
        public void callBack(int i, Object o) {

            switch (i) {

                // pay succeeded
                case 4:

                    if (payCallBack != null)
                        payCallBack.onPay(SGResult.withCode(1000));

                    break;

                // pay failed
                case -4:

                    if (payCallBack != null)
                        payCallBack.onPay(SGResult.withCodeMsg(-990000, o != null ? (String) o : "未知错误"));

                    break;

            }

        }
    };

    public static class PELRITECChargerHolder {
        /**
         * Same holder pattern as the other classes here: built once, on first use of the holder.
         */
        public final static PELRITECCharger INSTANCE = new PELRITECCharger();

        public static PELRITECCharger getInstance() {
            return INSTANCE;
        }
    }

}
