/*
 * Ties the CountDownHandler base to PelriTecGuestBindFragment: button() hands it the fragment's
 * code button, and showText passes each countdown text to the fragment, both through the
 * fragment's static accessors.
 */
package android.support.v4;

import android.os.Looper;
import android.widget.Button;

import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;

/**
 * 60-second countdown of PelriTecGuestBindFragment's code button.
 */
public class GuestBindCountDownHandler extends CountDownHandler {

    public final PelriTecGuestBindFragment fragment;

    public GuestBindCountDownHandler(PelriTecGuestBindFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public Button button() {
        return PelriTecGuestBindFragment.getCodeButton(fragment);
    }

    @Override
    public void showText(String text) {
        PelriTecGuestBindFragment.setCountDownText(fragment, text);
    }
}
