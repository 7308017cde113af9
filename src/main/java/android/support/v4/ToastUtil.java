/*
 * Shows toasts on the main thread while reusing one Toast. showToast hands work to the shared
 * pool, which then posts to the main looper. There the cached toast is rebuilt only when the
 * context differs or none exists yet; otherwise its text, centered gravity and duration are
 * updated and it is shown again.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 用于不同上下文(Activity间)切换时的多个Toast的合并以及出现位置发生改变
 */
public class ToastUtil {

	/**
	 * Static state shared by every caller; the posted task reads and writes it on the main thread
	 * under the class lock.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	public static Toast toast = null;
	public static Context context = null;

	public static Context getContext() {
		return context;
	}

	public static Context setContext(Context context) {
		ToastUtil.context = context;
		return context;
	}

	public static Toast setToast(Toast toast) {
		ToastUtil.toast = toast;
		return toast;
	}

	public static Toast getToast() {
		return toast;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * 显示Toast(默认LENGTH_SHORT)
	 * 
	 * @param act
	 *            上下文
	 * @param msg
	 *            文字
	 */
	public static void showToast(final Context act, String msg) {
		if (act==null) {
			return;
		}
		showToast(act, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast
	 * 
	 * @param act
	 *            上下文
	 * @param msg
	 *            文字
	 * @param len
	 *            长度
	 */
	public static void showToast(final Context act, final String msg, final int len) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				getMainHandler().post(new Runnable() {
					public void run() {
						synchronized (ToastUtil.class) {
							// The context is compared by reference, so a new Activity gets its own
							// toast, while repeat calls from one context reuse and update the same
							// toast.
							if (getContext() != act || getToast() == null) {
								setContext(act);
								setToast(Toast.makeText(getContext(), msg, len));
							}
							getToast().setText(msg);
							getToast().setGravity(Gravity.CENTER, 0, 0);
							getToast().setDuration(len);
							getToast().show();
						}
					}
				});
			}
		};
		ThreadPoolManager.instance.execute(runnable);
	}
}
