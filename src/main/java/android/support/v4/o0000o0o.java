package android.support.v4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelritec.sdk.view.fragment.user.PelriTecResetPwdFragment;

/**
 * 60-second countdown of PelriTecResetPwdFragment's code button. Message what 1 carries the
 * seconds left in arg1; each step shows them on the button and sends the next one a second later.
 */
public class o0000o0o extends Handler {

    public final PelriTecResetPwdFragment fragment;

    public o0000o0o(PelriTecResetPwdFragment fragment, Looper looper) {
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
            fragment.sendCodeButton.setEnabled(false);
            fragment.setCountDownText(seconds + "s");
            Message next = new Message();
            next.what = 1;
            next.arg1 = seconds - 1;
            fragment.handler.sendMessageDelayed(next, 1000);
        } else {
            // At 0 the button can request a new code again.
            fragment.sendCodeButton.setEnabled(true);
            fragment.setCountDownText("获取验证码");
        }
    }
}
