/*
 * Finishes the init-info step on the UI thread by dismissing the loading dialog. On success it
 * caches the session's username and password limits in ly_user_limit; on failure it restores them
 * from that cache. It then marks init info as loaded and opens the login screen when loginType is
 * 2, or the fast-join screen otherwise.
 */
package com.pelritec.sdk.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.SdkState;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUserLimit;

public class InitInfoRunnable implements Runnable {
    public final InitInfoCallback callback;
    public final PelriTecResult ret;

    public InitInfoRunnable(InitInfoCallback callback, PelriTecResult ret) {
        this.callback = callback;
        this.ret = ret;
    }

    @Override
    public void run() {
        this.callback.dialog.dismiss();
        // This is the same "ly_user_limit" file the activity uses.
        SharedPreferences sp = this.callback.activity.getSharedPreferences("ly_user_limit", Context.MODE_PRIVATE);
        if (this.ret.isOK()) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("unameTip", SdkState.UserSession.getUserLimit().getUnameTip());
            editor.putString("pwdTip", SdkState.UserSession.getUserLimit().getPwdTip());
            editor.putInt("unameLenMin", SdkState.UserSession.getUserLimit().getUnameLenMin());
            editor.putInt("unameLenMax", SdkState.UserSession.getUserLimit().getUnameLenMax());
            editor.putInt("pwdLenMin", SdkState.UserSession.getUserLimit().getPwdLenMin());
            editor.putInt("pwdLenMax", SdkState.UserSession.getUserLimit().getPwdLenMax());
            editor.apply();
        } else if (-1 != sp.getInt("unameLenMin", -1)) {
            PelriTecUserLimit userLimit = SdkState.UserSession.getUserLimit();
            userLimit.setUnameTip(sp.getString("unameTip", "请输入用户名/邮箱"));
            userLimit.setPwdTip(sp.getString("pwdTip", "密码长度6到20位"));
            userLimit.setUnameLenMax(sp.getInt("unameLenMax", 20));
            userLimit.setUnameLenMin(sp.getInt("unameLenMin", 6));
            userLimit.setPwdLenMax(sp.getInt("pwdLenMax", 20));
            userLimit.setPwdLenMin(sp.getInt("pwdLenMin", 6));
        }
        // Set after success and failure alike, so getInitInfo will not repeat a failed fetch in
        // this process.
        PelriTecMainActivity.isInitInfo = true;
        if (2 == this.callback.loginType) {
            this.callback.activity.goToLoginingFragment();
            return;
        }
        this.callback.activity.goToFastJoinFragment();
    }
}
