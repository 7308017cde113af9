/*
 * Ties CountDownHandler's steps to a bind screen: each step toggles that fragment's
 * obtainCodeButton and sends the label through its setCountDownText.
 */
package android.support.v4;

import android.os.Looper;
import android.widget.Button;

import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;

/**
 * 60-second countdown of PelriTecBindFragment's code button.
 */
public class BindCountDownHandler extends CountDownHandler {

    public final PelriTecBindFragment fragment;

    public BindCountDownHandler(PelriTecBindFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public Button button() {
        // Read on every step, so whichever button the fragment holds at that moment is updated.
        return fragment.obtainCodeButton;
    }

    @Override
    public void showText(String text) {
        fragment.setCountDownText(text);
    }
}
