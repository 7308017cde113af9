/*
 * Builds a one-button dialog from a shared layout whose resources are found by name at runtime.
 * The Builder collects the title, message, and positive-button text and listener. create inflates
 * the layout and hides the title and bar when no title is set, hides the confirm button when it
 * has no text, always hides the cancel button, and fills in the message. It then sizes the window
 * to a share of the screen chosen by the orientation in SGVar.
 */
package android.support.v4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelritec.game.model.SGVar;

/**
 * 通用Dialog，需要设置{@code setMessage}和{@code setPositiveButton}，自动显示肯定回调按钮
 *
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		public Context context;
		public String message;
		public String title;
		public String positiveText;
		public OnClickListener positiveListener;
		/**
		 * titleGravity and titleBarColor have defaults and no setters here, and they only take
		 * effect when a title is shown.
		 */
		public int titleGravity = Gravity.LEFT;
		public int titleBarColor = Color.parseColor("#E8ECED");

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Each call inflates a fresh layout and returns a new dialog without showing it.
		 */
		public CommonDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Context currentContext = this.context;
			final CommonDialog dialog = new CommonDialog(context,
					ResourceUtil.getStyleId(context, "ly_dialog_untran"));

			View layout = inflater.inflate(
					ResourceUtil.getLayoutId(context,
							"ly_dialog_base_layout"), null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tv_title = (TextView) layout.findViewById(ResourceUtil
					.getId(currentContext, "ly_tv_title"));

			View view_bar = layout.findViewById(ResourceUtil.getId(
					currentContext, "ly_view_bar"));
			if (TextUtils.isEmpty(title)) {
				tv_title.setVisibility(View.GONE);
				view_bar.setVisibility(View.GONE);
			} else {
				tv_title.setText(title);
				tv_title.setGravity(titleGravity);
				view_bar.setBackgroundColor(titleBarColor);
			}

			if (!TextUtils.isEmpty(positiveText)) {
				Button positiveBtn = (Button) layout.findViewById(ResourceUtil
						.getId(currentContext, "ly_btn_sure"));
				positiveBtn.setText(positiveText);
				// The listener gets the dialog and BUTTON_POSITIVE, and nothing here dismisses the
				// dialog, so the listener must do that if needed; without a listener the button
				// shows its text but a click does nothing.
				if (positiveListener != null) {
					positiveBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							positiveListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				layout.findViewById(
						ResourceUtil.getId(currentContext, "ly_btn_sure"))
						.setVisibility(View.GONE);
			}

			// TextUtils.isEmpty(null) is always true, so the else branch always runs and the
			// cancel button is hidden.
			if (!TextUtils.isEmpty(null)) {
				Button negativeBtn = (Button) layout
						.findViewById(ResourceUtil.getId(currentContext,
								"ly_btn_cancel"));
				negativeBtn.setText(null);
			} else {
				layout.findViewById(
						ResourceUtil.getId(currentContext, "ly_btn_cancel"))
						.setVisibility(View.GONE);
			}

			// With no message, the message view keeps whatever text the layout defines.
			if (!TextUtils.isEmpty(message)) {
				((TextView) layout.findViewById(ResourceUtil.getId(
						currentContext, "ly_tv_message"))).setText(message);
			}
			dialog.setContentView(layout);

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			DisplayMetrics d = currentContext.getResources().getDisplayMetrics();
			// Portrait uses 70% of the width and 80% of the height, and landscape swaps them; a
			// 1080x1920 portrait display gives 756x1536 pixels after the int cast truncates.
			if (SGVar.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				lp.width = (int) (d.widthPixels * 0.7); // 宽度
				lp.height = (int) (d.heightPixels * 0.8); // 高度
			} else {
				lp.width = (int) (d.widthPixels * 0.8); // 宽度
				lp.height = (int) (d.heightPixels * 0.7); // 高度
			}
			dialogWindow.setAttributes(lp);
			return dialog;
		}
	}
}
