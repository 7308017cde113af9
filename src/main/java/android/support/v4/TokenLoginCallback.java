package android.support.v4;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecLoginFragment;

/**
 * Result of PelriTecLoginFragment's login with the saved token. Holds the fragment, its loading
 * dialog and the activity that shows them; the result is handled on the UI thread.
 */
public class TokenLoginCallback extends ResultCallback {

    public final PelriTecLoginFragment fragment;
    public final LoadingDialog dialog;
    public final Activity ctx;

    public TokenLoginCallback(PelriTecLoginFragment fragment, LoadingDialog dialog, Activity ctx) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.ctx = ctx;
    }

    @Override
    public void onResult(final PelriTecResult ret, final Bundle info) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (ret.isOK()) {
                    // Saves the token and reports the login (code 2) to the host.
                    PelriTecMainActivity.updateUser(ctx, ret, info);
                    fragment.dismiss();
                } else {
                    // The saved token no longer logs in, so the login screen is shown instead.
                    ToastUtil.showToast(ctx, ret.getMsg());
                    fragment.dismiss();
                    PelriTecFastJoinFragment.getInstance().show(ctx.getFragmentManager(), null);
                }
            }
        });
    }
}
