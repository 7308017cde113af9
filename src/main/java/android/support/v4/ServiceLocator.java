package android.support.v4;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Holds the SDK's window resources: the floating user-center button and its layout params.
 * release() frees them when the game activity is destroyed.
 */
public class ServiceLocator {

	/**
	 * Layout params of the floating button, shared with FloatingImageView, which moves the button
	 * by changing x and y. Gravity is top-left, so x and y are measured from that corner.
	 */
	public static WindowManager.LayoutParams defaultLp = createDefaultLp();

	public FloatingImageView floatView;

	public WindowManager windowManager;

	public static class InstanceHolder {
		public static final ServiceLocator instance = new ServiceLocator();

		public static ServiceLocator get() {
			return instance;
		}
	}

	public static ServiceLocator getInstance() {
		return InstanceHolder.get();
	}

	public static WindowManager.LayoutParams createDefaultLp() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		lp.format = PixelFormat.RGBA_8888;
		// The button never takes the key focus, and touches outside it reach the game.
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = 0;
		lp.y = 0;
		return lp;
	}

	/**
	 * Adds the floating button over the activity's window. Does nothing while it is shown.
	 */
	public void showFloatView(Activity activity, View.OnClickListener listener) {
		if (floatView != null) {
			return;
		}
		windowManager = activity.getWindowManager();
		floatView = new FloatingImageView(activity);
		floatView.setImageResource(ResourceUtils.getDrawableId(activity, "cx_user_center_nomal"));
		floatView.setOnClickListener(listener);
		// The window token is taken from the activity on every add.
		defaultLp.token = null;
		windowManager.addView(floatView, defaultLp);
	}

	public void hideFloatView() {
		if (floatView == null) {
			return;
		}
		windowManager.removeView(floatView);
		floatView = null;
	}

	/**
	 * 释放所有资源
	 */
	public void release() {
		hideFloatView();
		windowManager = null;
	}
}
