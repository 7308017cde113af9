/*
 * Lets a user reset their password with a verification code inside a dialog fragment. onCreateView
 * inflates the layout, and bindViews looks up the views, creates the count-down handler and,
 * through initListeners, reads the saved user name from preferences, so onStart can fill the form
 * afterwards. The send-code button asks the API client to send a code and, on success, posts a
 * what=1 message with arg1 60 to the handler. The finish button checks the three fields and then
 * calls resetPasswordBySms. Both network callbacks switch to the UI thread before touching views,
 * and onDetach clears any pending what=1 messages.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.ResultCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.ResetPwdCountDownHandler;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.SdkGameLifecycle;
import android.support.v4.PelriTecApiClient;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelritec.sdk.model.PelriTecResult;

/**
 * 用户中心的重置密码对话框.
 */
public class PelriTecResetPwdFragment extends BaseDialogFragment {

	/**
	 * Set from getActivity() in onCreateView and used for resource lookups, toasts and UI-thread
	 * posting, so it is null until the view is first created.
	 */
	public Activity activity;

	/**
	 * 用户名与新密码输入框
	 */
	public EditText userNameInput, newPwdInput;

	/**
	 * 验证码输入框
	 */
	public EditText verifyCodeInput;

	/**
	 * 发送验证码按钮
	 */
	public Button sendCodeButton;

	/**
	 * 显示发送验证码的进度条
	 */
	public ProgressBar codeProgress;

	/**
	 * 重置密码按钮
	 */
	public Button finishButton;

	public ImageView backButton;

	/**
	 * Trimmed name read from the "uname" preference in initListeners; onStart puts it into
	 * userNameInput, or shows an invalid-account notice when it is empty.
	 */
	public String userName;

	/**
	 * Toast text shown when the send-code button is pressed while the user name field is empty.
	 */
	public String promptText = "请填写用户名";

	/**
	 * 负责倒计时的handler
	 */
	public Handler handler;

	/**
	 * The holder's static field creates the one shared fragment on first use, so every
	 * getInstance() call returns the same object, and its view fields are rebound each time
	 * onCreateView runs again.
	 */
	public static class ResetPwdFragmentHolder {
		public static final PelriTecResetPwdFragment instance = new PelriTecResetPwdFragment();

		public static PelriTecResetPwdFragment getInstance() {
			return instance;
		}
	}

	public static PelriTecResetPwdFragment getInstance() {
		return ResetPwdFragmentHolder.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
				"cx_fragment_reset_pwd_layout"), container, false);
		bindViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the first start of a showing fills and clears; a return to the app keeps what was typed.
		if (!isFirstStart()) {
			return;
		}
		// 若存在已保存的用户名
		if (!SignUtils.isEmpty(userName)) {
			userNameInput.setText(userName);
			verifyCodeInput.requestFocus();
			// 否则提示账号无效
		} else {
			userNameInput.setText("无效账号,不能修改密码");
			verifyCodeInput.requestFocus();
		}
		verifyCodeInput.setText("");
		newPwdInput.setText("");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Must run after activity is set, because every view id lookup resolves through it; a new
	 * handler is created for each new view.
	 */
	public final void bindViews(View view) {
		backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_reset_pwd_back"));
		userNameInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_resetpwd_old"));
		newPwdInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_resetpwd_new"));
		verifyCodeInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_resetpwd_ver"));
		sendCodeButton = (Button) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_resetpwd_ver_code_btn"));
		codeProgress = (ProgressBar) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_resetpwd_ver_code_progress"));
		finishButton = (Button) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_resetpwd_finish"));
		// 用handler负责验证码倒计时操作
		handler = new ResetPwdCountDownHandler(this, Looper.getMainLooper());
		initListeners();
	}

	public final void initListeners() {
		// Reloaded on every view creation, so a name saved since the last showing is picked up
		// before onStart reads it.
		userName = PrefsUtil.getString(activity,
				"uname", "").trim();
		// Limits a typed verification code to 10 characters.
		verifyCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isUserNameFilled()) {
					ToastUtil.showToast(activity, promptText);
					userNameInput.requestFocus();
					return;
				}
				// The button is disabled and emptied while the request runs so it cannot be
				// pressed again; the callback restores its label and enabled state whatever the
				// result.
				codeProgress.setVisibility(View.VISIBLE);
				verifyCodeInput.requestFocus();
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText("");
				PelriTecApiClient client = PelriTecApiClient.getInstance();
				client.recoverPassword(userNameInput.getText()
						.toString(), new ResultCallback() {
					@Override
					public void onResult(final PelriTecResult ret,
							Bundle bundle) {
						// Views may only be changed on the UI thread, so the result is handled
						// through runOnUiThread.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								sendCodeButton.setText("获取验证码");
								sendCodeButton.setEnabled(true);
								codeProgress.setVisibility(View.GONE);
								if (ret.isOK()) {
									ToastUtil.showToast(
											activity,
											activity.getString(ResourceUtils.getStringId(
													activity,
													"ly_forget_pwd_send_verification_code_suc")));

									// 0X01 equals 1, the same code onDetach removes; arg1 passes
									// 60 to the count-down handler.
									Message message = new Message();
									message.what = 0X01;
									message.arg1 = 60;
									handler.sendMessage(message);
								} else {
									ToastUtil.showToast(
											activity,
											ret.getMsg());
								}
							}
						});
					}
				});
			}
		});

		// 提交的代码
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final LoadingDialog dialog;
				// Checks run in the order user name, code, password, and the first failure focuses
				// its field and stops the submit.
				if (SignUtils.isEmpty(userNameInput.getText()
						.toString())) {
					ToastUtil.showToast(activity, "请输入注册的用户名");
					userNameInput.requestFocus();
					return;
				}
				if (SignUtils.isEmpty(verifyCodeInput.getText()
						.toString())) {
					ToastUtil.showToast(activity, "请输入验证码");
					verifyCodeInput.requestFocus();
					return;
				}
				if (!isNewPwdValid()) {
					ToastUtil.showToast(activity, "请输入6-20位新密码");
					newPwdInput.requestFocus();
					return;
				}
				// The loading dialog stays up until the callback dismisses it, on success or
				// failure.
				dialog = LoadingDialog.createLoadingDialog(activity);
				dialog.show();
				PelriTecApiClient client = PelriTecApiClient.getInstance();
				// Only the trimmed code and the new password are sent; the user name field is not
				// part of this request.
				client.resetPasswordBySms(verifyCodeInput.getText()
						.toString().trim(), newPwdInput.getText()
						.toString(), new ResultCallback() {
					@Override
					public void onResult(final PelriTecResult ret,
							Bundle bundle) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								if (ret.isOK()) {
									ToastUtil.showToast(
											activity,
											getString(ResourceUtils.getStringId(
													activity,
													"ly_reset_pwd_success")));
									// On success the session is logged out first, then the
									// fast-join dialog is shown on the current game activity, the
									// user center is closed if it is attached, and this dialog
									// closes last.
									SdkGameLifecycle.getInstance().logout(activity);
									PelriTecFastJoinFragment
											.getInstance().show(
													SdkGameLifecycle.currentActivity.getFragmentManager(),
													null);
									if(PelriTecUserCenterFragment.getInstance().isAdded()){
										PelriTecUserCenterFragment.getInstance().dismiss();
									}
									PelriTecResetPwdFragment.this.dismiss();
								} else {
									ToastUtil.showToast(
											activity,
											ret.getMsg());
								}
							}
						});
					}
				});
			}
		});

	}

	/**
	 * Removing what=1 messages here keeps a pending count-down step from reaching the handler
	 * after the fragment has left its activity.
	 */
	@Override
	public void onDetach() {
		// 判断handler的删除倒计时消息队列是否存在
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		super.onDetach();
	}

	/**
	 * 设置验证码点击按钮显示倒计时
	 */
	public final void setCountDownText(String text) {
		sendCodeButton.setText(text);
	}

	/**
	 * Returns false only when SignUtils.isEmpty reports the untrimmed field text as empty.
	 */
	public final boolean isUserNameFilled() {
		String phone = userNameInput.getText()
				.toString();
		if (SignUtils.isEmpty(phone)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The trimmed password length must lie within the session's inclusive limits; with limits 6
	 * and 20, 5 characters returns false, while 6 or 20 characters returns true.
	 */
	public final boolean isNewPwdValid() {
		String newpwd = newPwdInput.getText().toString()
				.trim();
		if (newpwd.length() < SdkState.UserSession
				.getUserLimit().getPwdLenMin()
				|| newpwd.length() > SdkState.UserSession
						.getUserLimit().getPwdLenMax()) {
			return false;
		} else {
			return true;
		}
	}
}
