/*
 * Sets up the SDK for the game and turns its numeric callback codes into results for the game
 * framework. init stores the Activity and builds a PelriTecGameSetting from the SGVar globals
 * before passing it, with callBack, to SdkGameLifecycle.init. callBack then sends init results to
 * SGGameProxy, login and logout results to the listener held by PELRITECUserManagerImpl, and
 * payment results to the callback and order data that PELRITECCharger.payFixed stored.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.SdkApi;
import android.support.v4.UserPopup;
import android.support.v4.SdkGameLifecycle;
import android.text.TextUtils;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.utils.PelriTecTouTiaoUtils;

import java.util.HashMap;
import java.util.Map;

public class PELRITECWrapper {

    /**
     * Set by init and read through getActivity for the login popup, the float menu and order
     * reports; null before init runs.
     */
    public Activity activity;

    private PELRITECWrapper() {

    }

    public static PELRITECWrapper getInstance() {
        return PELRITECWrapperHolder.getInstance();
    }

    public void init(Activity activity) {

        this.activity = activity;

        // Any exception while building the setting or starting the SDK is reported to the game as
        // an init failure with code -990000, the same code the SDK's own failure code -1 produces.
        try {

            PelriTecGameSetting setting = new PelriTecGameSetting();
            setting.setGameId(SGVar.productId);
            setting.setSignKey(SGVar.signKey);
            setting.setSupportLogout(SGVar.isSupportLogout);

            // Orientation 1 stays 1; every other value, for example 0, is sent as 2.
            if (SGVar.orientation == 1) {
                setting.setOrientation(1);
            } else {
                setting.setOrientation(2);
            }

            setting.setChannel(SGVar.channel);
            setting.setAdvertiseId(SGVar.advertiseId);
            setting.setAdvertise_Child_Id(SGVar.adChannelChildId);

            SdkGameLifecycle.getInstance().init(activity, setting, callBack);

        } catch (Exception e) {
            SGResult ret = SGResult.withCode(-990000);
            SGGameProxy.instance().initCallBack(ret);
        }

    }

    public IPelriTecCallBack callBack = new IPelriTecCallBack() {

        @Override
        public void callBack(int i, Object o) {

            // Codes 1, 3 and 4 mark success and -1, -3 and -4 failure for init, logout and
            // payment; 2 is login success and 5 a failed payment whose order is also reported. Any
            // other code is ignored.
            switch (i) {

                // init succeeded
                case 1:

                    SGGameProxy.instance().initCallBack(SGResult.withCode(1000));

                    break;

                // init failed
                case -1:

                    SGGameProxy.instance().initCallBack(SGResult.withCodeMsg(-990000,
                            o != null ? (String) o : "未知错误"));

                    break;

                // login succeeded
                case 2:

                    // For code 2, o must be a PelriTecUser. Only its token reaches
                    // getLoginSuccString.
                    PelriTecUser user = (PelriTecUser) o;

                    Bundle bundle = new Bundle();
                    bundle.putString("token", user.getToken());

                    // The bundle carries only the token; the string the proxy builds from it
                    // becomes the message of the 1000 login result.
                    String loginSuccString = SGGameProxy.instance().getLoginSuccString(bundle);

                    PELRITECUserManagerImpl.userListener.onLogin(SGResult.withCodeMsg(1000, loginSuccString));

                    // Shown after the listener has been told of the login, on the Activity stored
                    // by init.
                    UserPopup popup = new UserPopup(getActivity());

                    popup.showUserInfo(user);
                    popup.show();

                    // Only these two productId values get the float menu shown right after login.
                    if (SGVar.productId.equals("tianlong") || SGVar.productId.equals("ylzj")) {
                        SGGameProxy.instance().showFloatMenu(getActivity());
                    }

                    break;

                // logout succeeded
                case 3:

                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(1000));

                    break;

                // logout failed
                case -3:

                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(-990000));

                    break;

                // pay succeeded
                case 4:

                    if (PELRITECCharger.payCallBack != null)
                        PELRITECCharger.payCallBack.onPay(SGResult.withCode(1000));

                    // Reads mSGPayParam and amount left by the last payFixed; amount / 100 is
                    // integer division, so 650 reports 6 and 99 reports 0.
                    PelriTecTouTiaoUtils.upMoney("coin", PELRITECCharger.mSGPayParam.getItemName(), PELRITECCharger.mSGPayParam
                            .getItemId(), PELRITECCharger.mSGPayParam.getItemCount(), "platform_pay", "RMB", true, PELRITECCharger.amount / 100);

                    System.out.println("payTest SGFramework GDT pay report success");

                    break;

                // pay failed
                case -4:

                    if (PELRITECCharger.payCallBack != null)
                        PELRITECCharger.payCallBack.onPay(SGResult.withCodeMsg(-990000,
                            o != null ? (String) o : "未知错误"));

                    break;

                // pay failed, order is reported
                case 5:

                    if (PELRITECCharger.payCallBack != null)
                        PELRITECCharger.payCallBack.onPay(SGResult.withCodeMsg(-990000,
                            o != null ? (String) o : "未知错误"));

                    // The order event is sent only when init has stored an Activity and payFixed
                    // left a non-empty orderId, under the single key "o".
                    if (getActivity() != null && !TextUtils.isEmpty(PELRITECCharger.orderId)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("o", PELRITECCharger.orderId);
                        SdkApi.getInstance().reportEvent(getActivity(), "reportAmount", map);
                    }

                    break;

            }

        }
    };

    private Activity getActivity() {
        return activity;
    }

    public static class PELRITECWrapperHolder {
        /**
         * Created once, on first use of the holder, so every caller shares one stored Activity and
         * one callback.
         */
        public final static PELRITECWrapper INSTANCE = new PELRITECWrapper();

        public static PELRITECWrapper getInstance() {
            return INSTANCE;
        }
    }

}
