package android.support.v4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

/**
 * 60-second countdown of a code button. Message what 1 carries the seconds left in arg1; each step
 * shows them on the button and sends the next one a second later. At 0 the button can request a
 * new code again.
 */
public abstract class CountDownHandler extends Handler {

    public CountDownHandler(Looper looper) {
        super(looper);
    }

    public abstract Button button();

    public abstract void showText(String text);

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        int seconds = msg.arg1;
        if (seconds > 0) {
            button().setEnabled(false);
            showText(seconds + "s");
            Message next = new Message();
            next.what = 1;
            next.arg1 = seconds - 1;
            sendMessageDelayed(next, 1000);
        } else {
            button().setEnabled(true);
            showText("获取验证码");
        }
    }
}
