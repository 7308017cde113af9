/*
 * A draggable floating button placed through WindowManager using the shared
 * ServiceLocator.defaultLp params. Touch down shows the normal image and records where the finger
 * sits inside the view, and moves make the view follow the finger. Release docks it at the left
 * edge at its current height and fires the click listener if the finger moved under 5 pixels on
 * both axes. At creation and after each release, a 3 second task on the shared scheduler posts to
 * the main thread and switches to the hide image unless the button is pressed.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FloatingImageView extends ImageView {
	public WindowManager windowManager = null;
	public WindowManager.LayoutParams layoutParams = null;
	/**
	 * Subtracting this offset from the raw position keeps the grabbed point under the finger,
	 * instead of moving the view's top-left corner onto it.
	 */
	public float downX; //图片触摸点的相对位置
	public float downY;
	public float rawX; //图片触摸点相对于屏幕的位置
	public float rawY;
	public float startRawX; //手指按下时触摸点相对屏幕的位置
	public float startRawY;
	public View.OnClickListener clickListener;
	public boolean pressed; // 按钮是否按下。用于滑动的时候刷新按钮的显示
	/**
	 * Allows only one pending hide task at a time; the task clears this flag when it fires.
	 */
	public boolean hideScheduled; // 是否已安排定时任务
	public Handler hideHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A touch that started after scheduling keeps the normal image; the next release
			// schedules another hide.
			if (!pressed) {
				// 显示半透明的效果
				setImageResource(ResourceUtils.getDrawableId(getContext(), "cx_user_center_hide"));
			}
		}
	};

	// 构造函数
	public FloatingImageView(Context context) {
		super(context);

		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = ServiceLocator.defaultLp;

		scheduleHide();
	}

	// 触发(处理)事件
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取状态栏高度
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		rawX = event.getRawX(); // 这个相对于整个屏幕，而不是整个app界面的位置
		rawY = event.getRawY() - statusBarHeight; // 相对于整个屏幕，而不是app界面，所以要减去状态栏的高度。如果不减去，触摸的点就会与图片中心的点差了状态栏高度个像素的距离

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下
				pressed = true;
				// 设置透明度为正常
				setImageResource(ResourceUtils.getDrawableId(getContext(), "cx_user_center_nomal"));
				// 获取相对图片本身的左上角的坐标
				downX = event.getX();
				downY = event.getY();
				startRawX = rawX;
				startRawY = rawY;
				break;
			case MotionEvent.ACTION_MOVE:
				updatePosition();
				break;
			case MotionEvent.ACTION_UP:
				pressed = false;
				boolean hasMove = true;
				// Example: a press at (100, 200) released at (103, 198) moves 3 and 2 pixels, both
				// under 5, so it counts as a tap.
				if (Math.abs(rawX - startRawX) < 5 && Math.abs(rawY - startRawY) < 5) {
					hasMove = false;
				}
				// 停靠在屏幕左侧边缘,保留Y轴位置
				layoutParams.x = 0;
				layoutParams.y = (int) (rawY - downY);
				windowManager.updateViewLayout(this, layoutParams);
				scheduleHide();
				// 是否有移动
				if (!hasMove && clickListener != null) {
					clickListener.onClick(this);
				}
				break;
		}
		return true;
	}

	/**
	 * 对外提供设置点击监听接口
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}

	/**
	 * 更新按钮在界面上的位置
	 */
	public final void updatePosition() {
		// 左上角坐标
		layoutParams.x = (int)(rawX - downX);
		layoutParams.y = (int)(rawY - downY);
		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * 安排3秒后切换为半透明显示的任务
	 */
	public final void scheduleHide() {
		if (hideScheduled) {
			return;
		}
		hideScheduled = true;
		ScheduledExecutorService scheduledExecutorService = ThreadPoolManager.instance.getScheduledExecutor();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				hideScheduled = false;
				hideHandler.sendEmptyMessage(0);
			}
		};
		scheduledExecutorService.schedule(runnable, 3000, TimeUnit.MILLISECONDS);
	}
}
