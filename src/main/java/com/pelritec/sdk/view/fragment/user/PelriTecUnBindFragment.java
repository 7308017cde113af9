/*
 * Shows a dialog that unbinds a phone number from the signed-in account, reusing the
 * forget-password layout with new title, hint and button text. The user types a phone number and
 * asks for an SMS code through PelriTecApiClient.sendSmsCode. The user then sends the phone and
 * code to unbindPhone. Both network callbacks touch views only inside hostActivity.runOnUiThread.
 * A successful unbind clears the session's mobile and flag, logs out, shows the fast-join dialog,
 * and closes the user center and this dialog. One instance is shared through UnBindInstanceHolder,
 * so its fields carry over from one showing to the next.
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
import android.support.v4.UnBindCountDownHandler;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.SdkState;
import android.support.v4.SdkGameLifecycle;
import android.support.v4.PelriTecApiClient;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;

/**
 * @类说明: 解绑手机
 */

public class PelriTecUnBindFragment extends BaseDialogFragment {
	public ImageView backButton;
	public EditText phoneInput, verCodeInput;
	public Button obtainCodeButton, nextButton;
	public TextView titleText;
	public ProgressBar codeProgress;

	/**
	 * Created in bindViews on the main looper; a successful code request sends it a message with
	 * what 1 and arg1 60, and onDetach removes any pending what-1 messages.
	 */
	public Handler countDownHandler;

	/**
	 * Toast text used when the phone field is empty, both for the code request and for the unbind.
	 */
	public String phoneRequiredTip = "请填写要解绑的手机号";
	/**
	 * Null until onCreateView runs; after that it supplies the context for resource ids, toasts
	 * and runOnUiThread.
	 */
	public Activity hostActivity;

	/**
	 * Every caller gets the same object, so text, handler and views persist between showings.
	 */
	public static PelriTecUnBindFragment getInstance() {
		return UnBindInstanceHolder.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Must be set before bindViews, because bindViews and setupListeners resolve every view id
		// through hostActivity.
		hostActivity = this.getActivity();
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_forget_pwd_layout"), container,
				false);
		bindViews(view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the first start of a showing clears; a return to the app keeps what was typed.
		if (!isFirstStart()) {
			return;
		}
		// The inputs are cleared on each showing because the instance is reused; otherwise the last
		// phone number and code would show again.
		phoneInput.setText("");
		verCodeInput.setText("");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public final void bindViews(View view) {
		titleText = (TextView) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_title"));
		backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_back"));
		phoneInput = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_phone"));

		verCodeInput = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_ver_phone"));
		obtainCodeButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_obtain_ver_code_btn"));
		codeProgress = (ProgressBar) view.findViewById(ResourceUtils.getViewId(hostActivity,
				"cx_obtain_ver_code_progress"));
		nextButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_ver_next_step"));
		// A new handler replaces the previous one each time the view is created.
		countDownHandler = new UnBindCountDownHandler(this,Looper.getMainLooper());

		setupListeners();
	}

	public final void setupListeners() {
		titleText.setText("解除手机号绑定");
		phoneInput.setHint("输入解绑的手机号");
		nextButton.setText("解绑");

		// The length filter caps input at 11 characters, so the afterTextChanged check below can
		// only fire on a full-length number.
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PelriTecUnBindFragment.this.dismiss();
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (11 == s.toString().length()) {
					if (!hasPhoneInput()) {
						ToastUtil.showToast(
								hostActivity,
								getString(ResourceUtils.getStringId(hostActivity,
										"ly_sign_invaild_phone")));
					}
				}
			}
		});

		obtainCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!hasPhoneInput()) {
					ToastUtil.showToast(hostActivity, phoneRequiredTip);
					phoneInput.requestFocus();
					return;
				}

				// While the request is pending, the button is disabled and blanked and the spinner
				// is shown; the callback restores the button and hides the spinner whatever the
				// outcome.
				codeProgress.setVisibility(View.VISIBLE);
				verCodeInput.requestFocus();
				obtainCodeButton.setEnabled(false);
				obtainCodeButton.setText("");

				PelriTecApiClient apiClient = PelriTecApiClient.getInstance();
				apiClient.sendSmsCode(phoneInput.getText().toString(), 3, new ResultCallback() {
					@Override
					public void onResult(final PelriTecResult ret, Bundle info) {
						hostActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								obtainCodeButton.setText("获取验证码");
								obtainCodeButton.setEnabled(true);
								codeProgress.setVisibility(View.GONE);

								if (ret.isOK()) {
									ToastUtil
											.showToast(
													hostActivity,
													hostActivity.getString(ResourceUtils.getStringId(hostActivity,
															"ly_forget_pwd_send_verification_code_suc")));

									// start the 60 second countdown
									Message msg = new Message();
									msg.what = 1;
									msg.arg1 = 60;
									// If the fragment detaches before this message is handled,
									// onDetach removes it.
									countDownHandler.sendMessage(msg);

								} else {
									ToastUtil.showToast(hostActivity, ret.getMsg());
								}
							}
						});
					}
				});
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 检查有效性
				if (!hasPhoneInput()) {
					ToastUtil.showToast(hostActivity, phoneRequiredTip);
					phoneInput.requestFocus();
					return;
				}

				// The code is checked only for being non-empty; its length and format are left to
				// the server.
				if (!hasVerCodeInput()) {
					ToastUtil.showToast(
							hostActivity,
							getString(ResourceUtils.getStringId(hostActivity,
									"ly_forget_pwd_invaild_ver_code")));
					verCodeInput.requestFocus();
					return;
				}

				// The loading dialog stays up until the callback, which dismisses it first in both
				// branches.
				final LoadingDialog dialog = LoadingDialog.createLoadingDialog(hostActivity);
				dialog.show();

				PelriTecApiClient apiClient = PelriTecApiClient.getInstance();
				apiClient.unbindPhone(phoneInput.getText().toString(), verCodeInput.getText().toString(), new ResultCallback() {
					@Override
					public void onResult(final PelriTecResult ret, Bundle info) {
						hostActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								if (ret.isOK()) {
									// After this, the session's flag is no longer 1, so the user
									// center's test (bound mobile or flag 1) no longer selects
									// unbind through the flag.
									SdkState.UserSession.setMobile("");
									SdkState.UserSession.setFlag(0);
									ToastUtil
											.showToast(hostActivity, "解绑成功");
									SdkGameLifecycle.getInstance().logout(hostActivity);
									// Shown on SdkGameLifecycle.currentActivity's fragment
									// manager, not on hostActivity's.
									PelriTecFastJoinFragment.getInstance()
											.show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);

									// The isAdded check keeps dismiss from being called on a user
									// center that is not showing.
									if (PelriTecUserCenterFragment.getInstance().isAdded()) {
										PelriTecUserCenterFragment.getInstance().dismiss();
									}

									PelriTecUnBindFragment.this.dismiss();
								} else {
									ToastUtil.showToast(hostActivity, ret.getMsg());
								}
							}
						});
					}
				});
			}
		});
	}

    @Override
	public void onDetach() {
        // Clearing queued countdown messages here means none is handled after the fragment has
        // detached.
        if (countDownHandler.hasMessages(1)) {
            countDownHandler.removeMessages(1);
        }

		super.onDetach();
	}

    public final void setObtainCodeText(String countDown) {
        obtainCodeButton.setText(countDown);
    }

	/**
	 * True for any input that SignUtils.isEmpty does not treat as empty; the number's format is
	 * not checked.
	 */
	public final boolean hasPhoneInput() {
		String textStr = phoneInput.getText().toString();
		return !SignUtils.isEmpty(textStr);
	}

	/**
	 * As with hasPhoneInput, only emptiness is tested.
	 */
	public final boolean hasVerCodeInput() {
		String textStr = verCodeInput.getText().toString();
		return !SignUtils.isEmpty(textStr);
	}

	public static class UnBindInstanceHolder {
		/**
		 * Built when the holder class is first initialised, which under Java class loading is the
		 * first call to getInstance.
		 */
		public static final PelriTecUnBindFragment instance = new PelriTecUnBindFragment();

		public static PelriTecUnBindFragment getInstance() {
			return instance;
		}
	}
}
