/*
 * Shows one reusable centered Toast. show hops to a ThreadPoolManager thread, which posts the real
 * work to the main looper. There, under a shared lock, the static Toast is rebuilt only when the
 * context changes or none exists yet, then given the new text and duration and shown.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Toast toast = null;
    public static Context toastContext = null;
    public static final Object lock = new Object();
    public static void showShort(final Context act, final String msg) {
        // Only showShort ignores a null context; show itself passes the context on to
        // Toast.makeText.
        if (act == null) {
            return;
        }
        show(act, msg, Toast.LENGTH_SHORT);
    }

    public static void show(final Context act, final String msg, final int len) {
        Runnable r = new Runnable() {

            public void run() {

                // 切换到主线程
                getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (lock) {
                            // The context is compared by reference, so any different Context
                            // object forces a new Toast bound to it.
                            if (getToastContext() != act || getToast() == null) {
                                setToastContext(act);
                                setToast(Toast.makeText(getToastContext(), msg, len));
                            }


                            // Text, gravity and duration are set again even on a freshly made
                            // toast, so a reused toast always shows the current message and
                            // length.
                            getToast().setText(msg);
                            getToast().setGravity(Gravity.CENTER, 0, 0);
                            getToast().setDuration(len);
                            getToast().show();
                        }

                    }
                });
            }

        };
        ThreadPoolManager.instance.execute(r);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Toast getToast() {
        return toast;
    }

    public static Context getToastContext() {
        return toastContext;
    }

    public static Object getLock() {
        return lock;
    }

    public static Toast setToast(Toast toast) {
        ToastUtils.toast = toast;
        return toast;
    }

    public static Context setToastContext(Context toastContext) {
        ToastUtils.toastContext = toastContext;
        return toastContext;
    }
}
