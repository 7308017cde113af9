/*
 * Implements the user-manager contract on top of SdkGameLifecycle. Login, logout and the
 * float-menu calls are forwarded to the SDK. User center, account change, role and data reporting
 * do nothing, and both capability checks return false. Login and logout results don't come back
 * from these methods: PELRITECWrapper's callBack reads the static userListener and reports to it.
 * So setUserListener has to run before a login or logout result arrives.
 */
package com.pelritec.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.SdkGameLifecycle;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGRoleParam;

import java.util.Map;

public class PELRITECUserManagerImpl implements SGUserManagerInf {
    /**
     * Static so that PELRITECWrapper's callBack can deliver login and logout results. It holds the
     * last listener set and stays null until setUserListener runs.
     */
    public static SGUserListenerInf userListener;
    public static PELRITECUserManagerImpl sInstance = null;

    public static PELRITECUserManagerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new PELRITECUserManagerImpl();
        }
        return sInstance;
    }

    @Override
    public boolean isHasUserCenter() {
        // Returning false matches userCenter being empty, so callers get no user center to open.
        return false;
    }

    @Override
    public boolean isSupportChangeAccount() {
        // Matches changeAccount doing nothing.
        return false;
    }

    @Override
    public void userCenter(Activity paramActivity) {

    }

    @Override
    public void changeAccount(Activity paramActivity, Bundle paramBundle) {

    }

    @Override
    public void roleCreate(Activity paramActivity, SGRoleParam paramSGRoleParam) {

    }

    @Override
    public void roleCreate(Activity paramActivity, SGRoleParam paramSGRoleParam, Map paramMap) {

    }

    @Override
    public void roleUpgrade(Activity paramActivity, SGRoleParam paramSGRoleParam) {

    }

    @Override
    public void roleUpgrade(Activity paramActivity, SGRoleParam paramSGRoleParam, Map<String, String> paramMap) {

    }

    @Override
    public void submitExtendData(Activity paramActivity, Bundle paramBundle) {

    }

    @Override
    public void reportOptData(Activity paramActivity, SGRoleParam paramSGRoleParam) {

    }

    @Override
    public void showProhibit(Activity paramActivity) {

    }

    @Override
    public void setUserListener(Activity paramActivity, SGUserListenerInf paramSGUserListenerInf) {
        // Writes the static field through the instance, so the listener is shared by every
        // instance and each later call replaces it.
        this.userListener = paramSGUserListenerInf;
    }

    @Override
    public void login(Activity paramActivity, Bundle paramBundle) {
        // The login result is not returned here; it arrives as code 2 in PELRITECWrapper's callBack.
        SdkGameLifecycle.getInstance().login(paramActivity);
    }

    @Override
    public void logout(Activity paramActivity, Bundle paramBundle) {
        // The logout outcome arrives later as code 3 or -3 in PELRITECWrapper's callBack.
        SdkGameLifecycle.getInstance().logout(paramActivity);
    }

    @Override
    public void showFloatMenu(Activity paramActivity) {
        SdkGameLifecycle.getInstance().showFloatMenu(paramActivity);
    }

    @Override
    public void hideFloatMenu(Activity paramActivity) {
        // The activity is not passed on, because the SDK's hideFloatMenu takes no argument.
        SdkGameLifecycle.getInstance().hideFloatMenu();
    }
}
