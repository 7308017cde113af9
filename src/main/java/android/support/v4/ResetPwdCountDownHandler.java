/*
 * Ties the CountDownHandler base to PelriTecResetPwdFragment, reading its sendCodeButton field
 * directly and passing each countdown text to the fragment's setCountDownText.
 */
package android.support.v4;

import android.os.Looper;
import android.widget.Button;

import com.pelritec.sdk.view.fragment.user.PelriTecResetPwdFragment;

/**
 * 60-second countdown of PelriTecResetPwdFragment's code button.
 */
public class ResetPwdCountDownHandler extends CountDownHandler {

    public final PelriTecResetPwdFragment fragment;

    public ResetPwdCountDownHandler(PelriTecResetPwdFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public Button button() {
        return fragment.sendCodeButton;
    }

    @Override
    public void showText(String text) {
        fragment.setCountDownText(text);
    }
}
