/*
 * Starts the SDK and turns its numeric callback codes into SGResult values for the game layer.
 * initSdk builds a PelriTecGameSetting from SGVar and passes it to SdkGameLifecycle.init together
 * with callBack. After that, callBack routes init results to SGGameProxy, login and logout results
 * to the listener stored in PELRITECUserManagerImpl, and pay results to the callback stored by
 * PELRITECCharger. Success always maps to code 1000 and failure to -990000.
 */
package com.pelritec.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.SdkGameLifecycle;

import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecUser;

public class PELRITECWrapper {
    public static PELRITECWrapper sInstance = null;

    public static PELRITECWrapper instance() {
        if (sInstance == null) {
            sInstance = new PELRITECWrapper();
        }
        return sInstance;
    }

    public void initSdk(Activity paramActivity) {
        try {
            PelriTecGameSetting setting = new PelriTecGameSetting();
            setting.setGameId(SGVar.productId);
            setting.setSignKey(SGVar.signKey);
            setting.setSupportLogout(SGVar.isSupportLogout);
            // Any orientation other than 1 is sent as 2; for example, 0 or 3 both become 2.
            if (SGVar.orientation == 1) {
                setting.setOrientation(1);
            } else {
                setting.setOrientation(2);
            }

            SdkGameLifecycle.getInstance().init(paramActivity, setting, callBack);

        } catch (Exception e) {
            // A failure while building the settings or calling init is reported as an init failure
            // with -990000, so the game still gets an init result.
            SGResult result = SGResult.withCode(-990000);
            SGGameProxy.instance().initCallBack(result);
        }
    }

    /**
     * Codes not listed in the switch are ignored, and nothing is reported for them.
     */
    public IPelriTecCallBack callBack = new IPelriTecCallBack() {
        @Override
        public void callBack(int code, Object result) {
            // 1/-1: init, 2: login, 3/-3: logout, 4/-4: pay
            switch (code) {
                case 1:
                    SGGameProxy.instance().initCallBack(SGResult.withCode(1000));
                    break;
                case -1:
                    // The failure reason is cast to String; a null result is replaced by a fixed
                    // fallback message, and the -4 case below does the same.
                    String reason = result != null ? (String) result : "未知错误";
                    SGGameProxy.instance().initCallBack(SGResult.withCodeMsg(-990000, reason));
                    break;
                case 2:
                    // result must be a PelriTecUser here, and only its token goes into the login
                    // data.
                    PelriTecUser user = (PelriTecUser) result;

                    Bundle data = new Bundle();
                    data.putString("token", user.getToken());
                    String loginData = SGGameProxy.instance().getLoginSuccString(data);
                    // The listener is called without a null check, so setUserListener must already
                    // have run.
                    PELRITECUserManagerImpl.userListener.onLogin(SGResult.withCodeMsg(1000, loginData));
                    break;
                case 3:
                    // Logout results carry no data beyond the code.
                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(1000));
                    break;
                case -3:
                    PELRITECUserManagerImpl.userListener.onLogout(SGResult.withCode(-990000));
                    break;
                case 4:
                    // Goes to the callback saved by the most recent payFixed call, if it had one.
                    if (PELRITECCharger.payCallBack != null)
                        PELRITECCharger.payCallBack.onPay(SGResult.withCode(1000));
                    break;
                case -4:
                    String message = result != null ? (String) result : "未知错误";
                    if (PELRITECCharger.payCallBack != null)
                        PELRITECCharger.payCallBack.onPay(SGResult.withCodeMsg(-990000, message));
                    break;
            }
        }
    };
}
