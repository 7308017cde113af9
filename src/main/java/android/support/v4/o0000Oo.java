package android.support.v4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;

/**
 * 60-second countdown of PelriTecBindFragment's code button. Message what 1 carries the seconds
 * left in arg1; each step shows them on the button and sends the next one a second later.
 */
public class o0000Oo extends Handler {

    public final PelriTecBindFragment fragment;

    public o0000Oo(PelriTecBindFragment fragment, Looper looper) {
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
            fragment.setCountDownText(seconds + "s");
            Message next = new Message();
            next.what = 1;
            next.arg1 = seconds - 1;
            fragment.handler.sendMessageDelayed(next, 1000);
        } else {
            // At 0 the button can request a new code again.
            fragment.obtainCodeButton.setEnabled(true);
            fragment.setCountDownText("获取验证码");
        }
    }
}
