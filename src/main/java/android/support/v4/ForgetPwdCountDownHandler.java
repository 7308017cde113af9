/*
 * Ties the CountDownHandler base to PelriTecForgetPwdFragment: button() hands it the fragment's
 * verification-code button, and showText passes each countdown text to the fragment, both through
 * the fragment's static accessors.
 */
package android.support.v4;

import android.os.Looper;
import android.widget.Button;

import com.pelritec.sdk.view.fragment.user.PelriTecForgetPwdFragment;

/**
 * 60-second countdown of PelriTecForgetPwdFragment's code button.
 */
public class ForgetPwdCountDownHandler extends CountDownHandler {

    public final PelriTecForgetPwdFragment fragment;

    public ForgetPwdCountDownHandler(PelriTecForgetPwdFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public Button button() {
        return PelriTecForgetPwdFragment.getVerCodeButton(fragment);
    }

    @Override
    public void showText(String text) {
        PelriTecForgetPwdFragment.updateCountDownText(fragment, text);
    }
}
