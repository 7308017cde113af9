/*
 * A sign-up dialog. onCreateView inflates a layout looked up by resource name, and initViews then
 * finds the widgets and applies the name and password hints and maximum lengths from
 * SdkState.UserSession.getUserLimit(). bindListeners wires the back, submit and agreement actions.
 * On submit, the inputs are checked in turn. Then either the credentials go to
 * PelriTecApproveFragment, when SdkState.checkIdentify is set, or registerByMobile is called and
 * PelriTecMainActivity.updateUser receives the result. Each getInstance returns the same object,
 * so the widget fields belong to whichever view was inflated last.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.ResultCallback;
import android.support.v4.ResponseCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.ApiResponse;
import android.support.v4.SdkJsonResponse;
import android.support.v4.HttpRequest;
import android.support.v4.PelriTecApiClient;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.PelriTecAgreementFragment;

/**
 * The widget fields stay null until onCreateView has run initViews, so onStart and the validators
 * depend on that order.
 */
public class PelriTecSignInFragment extends BaseDialogFragment {

	/**
	 * The JVM creates INSTANCE when the holder class is first used, and both getInstance methods
	 * return that one object.
	 */
	public static class SingletonHolder{
		public static final PelriTecSignInFragment INSTANCE = new PelriTecSignInFragment();

		public static PelriTecSignInFragment getInstance(){
			return INSTANCE;
		}
	}
	/**
	 * Set in onCreateView and used as the Context for every resource-id lookup, toast and fragment
	 * manager call below.
	 */
	public Activity hostActivity;


	public ImageView backButton;
	public EditText phoneInput, pwdInput;
	public Button signButton;
	public CheckBox agreementCheckBox;
	public TextView agreementText;

	public static PelriTecSignInFragment getInstance(){
		return SingletonHolder.getInstance();
	}
	/**
	 * These fixed texts are shown in the toasts when validation fails, whatever limits
	 * getUserLimit reports.
	 */
	public String unameHint = "请输入6—20位用户名";
	public String pwdHint = "请输入6—20位密码";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// This must be assigned before the inflate call, because the layout id is resolved through
		// hostActivity.
		hostActivity = getActivity();
		View rootView = inflater.inflate(ResourceUtils.getLayoutId(hostActivity, "cx_fragment_regist_layout"),
				container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the dialog is shown, so the last login account is refilled and
		// any earlier password is cleared.
		phoneInput.setText(PelriTecMainActivity.mLastLoginAccount);
		pwdInput.setText("");
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public final void initViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(hostActivity, "cx_regist_back"));
		phoneInput = (EditText) rootView.findViewById(ResourceUtils.getViewId(hostActivity, "cx_regist_phone"));
		pwdInput = (EditText) rootView.findViewById(ResourceUtils.getViewId(hostActivity, "cx_regist_pwd"));
		signButton = (Button) rootView.findViewById(ResourceUtils.getViewId(hostActivity, "cx_regist_sign"));
		agreementCheckBox = (CheckBox) rootView.findViewById(ResourceUtils.getViewId(hostActivity, "cx_regist_agreement_check_box"));
		agreementText = (TextView) rootView.findViewById(ResourceUtils.getViewId(hostActivity, "cx_regist_agreement_text"));


		// An empty server tip falls back to a built-in hint, and the same applies to the password
		// field below.
		phoneInput.setHint(TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getUnameTip())?"请输入用户名/邮箱":SdkState.UserSession.getUserLimit().getUnameTip());
		pwdInput.setHint(TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getPwdTip())?"密码长度6到20位":SdkState.UserSession.getUserLimit().getPwdTip());

		// The LengthFilter stops typing beyond the maximum, while the minimum is enforced only by
		// isPhoneValid and isPwdValid.
		phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkState.UserSession.getUserLimit().getUnameLenMax())});
		pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SdkState.UserSession.getUserLimit().getPwdLenMax())});

		// Runs last, because every listener refers to the widget fields assigned above.
		bindListeners();
	}

	public final void bindListeners() {
		// In identity-check mode the button becomes a next-step action and the flow branches to
		// the approval dialog.
		if (SdkState.checkIdentify) {
			signButton.setText("下一步");
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		if (SdkState.checkIdentify) {
			pwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Check the entered user name once the password field gains focus
					if (hasFocus) {
						// The name check runs each time the password field gains focus, with the
						// trimmed name posted as "name".
						final String uname = phoneInput.getText().toString().trim();
						Bundle bundle = new Bundle();
						bundle.putString("name", uname);
						new HttpRequest().postAsync(PelriTecConstant.checkRegisterUrl,
								bundle, new ResponseCallback() {

									@Override
									public void onResult(ApiResponse apiResponse) {
										SdkJsonResponse startupData = new SdkJsonResponse()
												.parse(apiResponse.getContent());
										PelriTecResult result = startupData.getResult();
										// The widget changes are posted to the main looper,
										// because the callback's thread is not assumed to be the
										// UI thread.
										Handler mainHandler = new Handler(Looper.getMainLooper());
										// When the check fails, focus moves back to the name and
										// the button is greyed and made unclickable. A later
										// successful check restores the blue drawable and
										// clickability.
										if (!result.isOK()) {
											ToastUtil.showToast(hostActivity, result.getMsg());
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													phoneInput.requestFocus();
													signButton.setBackgroundColor(ResourceUtils
															.getColorId(hostActivity,
																	"cx_text_click_gray_style"));
													signButton.setClickable(false);
												}
											});
										} else {
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													signButton.setBackground(PelriTecSignInFragment.this
															.getResources()
															.getDrawable(
																	ResourceUtils
																			.getDrawableId(
																					hostActivity,
																					"cx_button_blue_style_radius")));
													signButton.setClickable(true);
												}
											});
										}
									}
								});
					}
				}
			});
		}

		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The checks run in order (agreement, then name, then password), and the first
				// failure shows a toast and stops.
				if (!agreementCheckBox.isChecked()) {
					ToastUtil.showToast(
							hostActivity,
							getString(ResourceUtils.getStringId(hostActivity,
									"ly_sign_uncheck_agreement")));
					return;
				}

				if (!isPhoneValid()) {
					ToastUtil.showToast(hostActivity, unameHint);
					phoneInput.requestFocus();
					return;
				}

				if (!isPwdValid()) {
					ToastUtil.showToast(hostActivity, pwdHint);
					pwdInput.requestFocus();
					return;
				}

				final String phone = phoneInput.getText().toString().trim();
				final String pwd = pwdInput.getText().toString().trim();

				// No request is made here. The credentials pass through static fields on the
				// approval fragment, which is shown as a non-trial check.
				if (SdkState.checkIdentify) {
					PelriTecApproveFragment.uName = phone;
					PelriTecApproveFragment.uPwd = pwd;
					PelriTecApproveFragment.getInstance().isTrialIndentify = false;
					PelriTecApproveFragment.getInstance().show(hostActivity.getFragmentManager(), null);

				} else {
					final LoadingDialog dialog = LoadingDialog.createLoadingDialog(hostActivity);
					// The non-cancelable loading dialog blocks input until the callback dismisses
					// it, on both success and failure.
					dialog.setCancelable(false);
					dialog.show();
					PelriTecApiClient.getInstance().registerByMobile(phone, pwd, new ResultCallback() {

						@Override
						public void onResult(PelriTecResult ret, Bundle returnData) {
							dialog.dismiss();

							if (ret.isOK()) {
								// After a success the name is saved under "uname" and the user is
								// updated. A fast-join dialog is dismissed only if it is attached,
								// and then this dialog closes.
								PrefsUtil.putString(hostActivity, "uname", phone);
								ToastUtil.showToast(hostActivity, getString(ResourceUtils.getStringId(hostActivity, "ly_unbind_tip")));
								PelriTecMainActivity.updateUser(hostActivity, ret, returnData);
								if (PelriTecFastJoinFragment.getInstance().isAdded())
									PelriTecFastJoinFragment.getInstance().dismiss();
								PelriTecSignInFragment.this.dismiss();
							} else {
								ToastUtil.showToast(hostActivity, ret.getMsg());
							}
						}

					});
				}
			}
		});

		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PelriTecAgreementFragment.getInstance().show(hostActivity.getFragmentManager(), null);
			}
		});

	}

	/**
	 * The text is trimmed first, then bounded by the limits inclusively. For example, with a
	 * minimum of 6 and a maximum of 20, "  abc12 " trims to five characters and fails.
	 */
	public final boolean isPhoneValid() {
		String phone = phoneInput.getText().toString().trim();
		return !SignUtils.isEmpty(phone) && phone.length() >= SdkState.UserSession.getUserLimit().getUnameLenMin() && phone.length() <= SdkState.UserSession.getUserLimit().getUnameLenMax();
	}

	/**
	 * Same rule as isPhoneValid, using the password limits. A password of exactly the minimum
	 * length passes.
	 */
	public final boolean isPwdValid() {
		String pwd = pwdInput.getText().toString().trim();
		return !SignUtils.isEmpty(pwd) && pwd.length() >= SdkState.UserSession.getUserLimit().getPwdLenMin() && pwd.length() <= SdkState.UserSession.getUserLimit().getPwdLenMax();
	}
}
