package com.pelritec.sdk.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecPayInfo;

/**
 * A pay channel. Implementations are created by class name (com.pelritec.sdk.payment.PelriTec +
 * the upper-case pay channel) with their no-arg constructor. params carries payChannel,
 * payChannelType and orderType.
 */
public interface IPelriTecPayment {

    void pay(Activity activity, PelriTecPayInfo orderInfo, Bundle params, IPelriTecCallBack callBack);
}
