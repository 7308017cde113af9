/*
 * Adapts the game's user-manager interface to the SDK: account actions are forwarded, role events
 * are acknowledged locally with code 1000, and the listener given to setUserListener is kept in a
 * static field that PELRITECWrapper's callback uses to deliver login and logout results.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.SdkGameLifecycle;

import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGRoleParam;

import java.util.Map;

/**
 * Login, logout and float-menu calls go to SdkGameLifecycle.getInstance(). Role and report calls
 * go nowhere and succeed at once.
 */
public class PELRITECUserManagerImpl implements SGUserManagerInf {

    /**
     * This is static so PELRITECWrapper's callback can reach it. It must be set through
     * setUserListener before any login or logout result arrives.
     */
    public static SGUserListenerInf userListener;

    private PELRITECUserManagerImpl() {

    }

    public static PELRITECUserManagerImpl getInstance() {
        return PELRITECUserManagerImplHolder.getInstance();
    }

    @Override
    public void changeAccount(Activity activity, Bundle gameData) {
        // Logout comes before login so the current session ends first; any results reach the
        // listener only through PELRITECWrapper's callback.
        SdkGameLifecycle.getInstance().logout(activity);
        SdkGameLifecycle.getInstance().login(activity);
    }

    @Override
    public void hideFloatMenu(Activity activity) {
        SdkGameLifecycle.getInstance().hideFloatMenu();
    }

    @Override
    public boolean isHasUserCenter() {
        return false;
    }

    @Override
    public boolean isSupportChangeAccount() {
        // True because changeAccount is implemented as a logout followed by a login.
        return true;
    }

    @Override
    public void login(Activity activity, Bundle loginParam) {
        SdkGameLifecycle.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity, Bundle logoutParam) {
        SdkGameLifecycle.getInstance().logout(activity);
    }

    @Override
    public void reportOptData(Activity activity, SGRoleParam roleParam) {
        // Nothing is sent to the SDK; the report callback, when present, is told success at once.
        if (roleParam.getReportDataBack() != null) {
            roleParam.getReportDataBack().onCallBack(SGResult.withCode(1000));
        }
    }

    @Override
    public void roleCreate(Activity activity, SGRoleParam roleParam) {
        if (roleParam.getCallBack() != null) {
            roleParam.getCallBack().onCreate(SGResult.withCode(1000));
        }
    }

    @Override
    public void roleCreate(Activity paramActivity, SGRoleParam roleParam, Map extendData){
        if (roleParam.getCallBack() != null) {
            roleParam.getCallBack().onCreate(SGResult.withCode(1000));
        }
    }

    @Override
    public void roleUpgrade(Activity activity, SGRoleParam roleParam) {
        if (roleParam.getCallBack() != null) {
            roleParam.getCallBack().onUpgrade(SGResult.withCode(1000));
        }
    }

    @Override
    public void roleUpgrade(Activity paramActivity, SGRoleParam roleParam, Map<String,String> extendData) {
        if (roleParam.getCallBack() != null) {
            roleParam.getCallBack().onUpgrade(SGResult.withCode(1000));
        }
    }

    @Override
    public void setUserListener(Activity activity, SGUserListenerInf listener) {
        // A later call replaces the earlier listener for the whole process, since the field is
        // static.
        userListener = listener;
    }

    @Override
    public void showFloatMenu(Activity activity) {
        SdkGameLifecycle.getInstance().showFloatMenu(activity);
    }

    @Override
    public void showProhibit(Activity activity) {
        SdkGameLifecycle.getInstance().showProhibit(activity);
    }

    /**
     * Does nothing; extended data is not passed to the SDK.
     */
    @Override
    public void submitExtendData(Activity activity, Bundle paramHashtable) {

    }

    /**
     * Empty, matching isHasUserCenter returning false.
     */
    @Override
    public void userCenter(Activity activity) {

    }

    public static class PELRITECUserManagerImplHolder {
        /**
         * One instance per process, created on first use of the holder.
         */
        public final static PELRITECUserManagerImpl INSTANCE = new PELRITECUserManagerImpl();

        public static PELRITECUserManagerImpl getInstance() {
            return INSTANCE;
        }
    }

}
