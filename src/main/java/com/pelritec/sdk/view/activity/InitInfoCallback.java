/*
 * Receives the result of the user-limit request that PelriTecMainActivity.getInitInfo(int) starts.
 * It carries the loading dialog and loginType into an InitInfoRunnable posted with runOnUiThread,
 * so the dialog and fragment changes happen on the UI thread whichever thread delivers the result.
 */
package com.pelritec.sdk.view.activity;

import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.LoadingDialog;

import com.pelritec.sdk.model.PelriTecResult;

public class InitInfoCallback extends ResultCallback
{
    public final PelriTecMainActivity activity;
    public final LoadingDialog dialog;
    public final int loginType;

    public InitInfoCallback(PelriTecMainActivity activity, LoadingDialog dialog, int loginType) {
        this.activity = activity;
        this.dialog = dialog;
        this.loginType = loginType;
    }

    @Override
    public void onResult(PelriTecResult ret, Bundle info) {
        this.activity.runOnUiThread(new InitInfoRunnable(this, ret));
    }
}
