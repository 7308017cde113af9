package android.support.v4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelritec.sdk.view.fragment.user.PelriTecUnBindFragment;

/**
 * 60-second countdown of PelriTecUnBindFragment's code button. Message what 1 carries the seconds
 * left in arg1; each step shows them on the button and sends the next one a second later.
 */
public class o0000o extends Handler {

    public final PelriTecUnBindFragment fragment;

    public o0000o(PelriTecUnBindFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        int seconds = msg.arg1;
        if (seconds > 0) {
            fragment.obtainCodeButton.setEnabled(false);
            fragment.setObtainCodeText(seconds + "s");
            Message next = new Message();
            next.what = 1;
            next.arg1 = seconds - 1;
            fragment.countDownHandler.sendMessageDelayed(next, 1000);
        } else {
            // At 0 the button can request a new code again.
            fragment.obtainCodeButton.setEnabled(true);
            fragment.setObtainCodeText("获取验证码");
        }
    }
}
