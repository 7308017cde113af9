/*
 * Points a CountDownHandler at the unbind fragment, giving it the fragment's code button and
 * sending its text updates to setObtainCodeText.
 */
package android.support.v4;

import android.os.Looper;
import android.widget.Button;

import com.pelritec.sdk.view.fragment.user.PelriTecUnBindFragment;

/**
 * 60-second countdown of PelriTecUnBindFragment's code button.
 */
public class UnBindCountDownHandler extends CountDownHandler {

    public final PelriTecUnBindFragment fragment;

    public UnBindCountDownHandler(PelriTecUnBindFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public Button button() {
        // Read from the fragment on each call rather than kept here.
        return fragment.obtainCodeButton;
    }

    @Override
    public void showText(String text) {
        fragment.setObtainCodeText(text);
    }
}
