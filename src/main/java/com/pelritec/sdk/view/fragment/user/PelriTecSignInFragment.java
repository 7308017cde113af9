package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.Oooooo;
import android.support.v4.OoooooO;
import android.support.v4.o0000O0;
import android.support.v4.o0000O00;
import android.support.v4.o0000OOo;
import android.support.v4.o0000oO0;
import android.support.v4.o0000oOO;
import android.support.v4.o0000oo;
import android.support.v4.o000OOo;
import android.support.v4.o0OO00O;
import android.support.v4.o0ooOOo;
import android.support.v4.o0ooOoO;
import android.support.v4.oo000o;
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

public class PelriTecSignInFragment extends o0000OOo {

	public static class SingletonHolder{
		/**
		 * One shared instance for the whole process, so field values and listeners persist between
		 * shows.
		 */
		public static final PelriTecSignInFragment INSTANCE = new PelriTecSignInFragment();

		public static PelriTecSignInFragment getInstance(){
			return INSTANCE;
		}
	}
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
	 * Toast texts for failed validation; the field hints come from the user limits instead.
	 */
	public String unameHint = "请输入6—20位用户名";
	public String pwdHint = "请输入6—20位密码";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		hostActivity = getActivity();
		View rootView = inflater.inflate(o0000O00.OooO0o(hostActivity, "cx_fragment_regist_layout"),
				container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every show: refills the last login account and always clears the password.
		phoneInput.setText(PelriTecMainActivity.mLastLoginAccount);
		pwdInput.setText("");
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public final void initViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(o0000O00.OooO0o0(hostActivity, "cx_regist_back"));
		phoneInput = (EditText) rootView.findViewById(o0000O00.OooO0o0(hostActivity, "cx_regist_phone"));
		pwdInput = (EditText) rootView.findViewById(o0000O00.OooO0o0(hostActivity, "cx_regist_pwd"));
		signButton = (Button) rootView.findViewById(o0000O00.OooO0o0(hostActivity, "cx_regist_sign"));
		agreementCheckBox = (CheckBox) rootView.findViewById(o0000O00.OooO0o0(hostActivity, "cx_regist_agreement_check_box"));
		agreementText = (TextView) rootView.findViewById(o0000O00.OooO0o0(hostActivity, "cx_regist_agreement_text"));


		// An empty configured tip falls back to the built-in hint.
		phoneInput.setHint(TextUtils.isEmpty(o000OOo.OooOO0.getUserLimit().getUnameTip())?"请输入用户名/邮箱":o000OOo.OooOO0.getUserLimit().getUnameTip());
		pwdInput.setHint(TextUtils.isEmpty(o000OOo.OooOO0.getUserLimit().getPwdTip())?"密码长度6到20位":o000OOo.OooOO0.getUserLimit().getPwdTip());

		// Caps typing at the configured maximum; the minimum is only checked when the sign button
		// is tapped.
		phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(o000OOo.OooOO0.getUserLimit().getUnameLenMax())});
		pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(o000OOo.OooOO0.getUserLimit().getPwdLenMax())});

		bindListeners();
	}

	public final void bindListeners() {
		if (o000OOo.OooOOOO) {
			signButton.setText("下一步");
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		if (o000OOo.OooOOOO) {
			pwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Check the entered user name once the password field gains focus
					if (hasFocus) {
						final String uname = phoneInput.getText().toString().trim();
						Bundle bundle = new Bundle();
						bundle.putString("name", uname);
						// Fires each time the password field gains focus, sending the trimmed name
						// to the register check; an empty name is sent as well.
						new o0ooOoO().OooO0O0(PelriTecConstant.checkRegisterUrl,
								bundle, new OoooooO() {

									@Override
									public void OooO00o(o0OO00O httpResponse2) {
										o0ooOOo startupData = new o0ooOOo()
												.OooO0OO(httpResponse2.OooO00o());
										PelriTecResult result = startupData.OooO00o();
										// The UI changes are posted to the main looper so they run
										// on the UI thread whatever thread delivers the response.
										Handler mainHandler = new Handler(Looper.getMainLooper());
										// A rejected name greys out the sign button and leaves it
										// unclickable until a later check on focus succeeds.
										if (!result.isOK()) {
											o0000oOO.OooO00o(hostActivity, result.getMsg());
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													phoneInput.requestFocus();
													signButton.setBackgroundColor(o0000O00
															.OooO0OO(hostActivity,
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
																	o0000O00
																			.OooO0Oo(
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
				// Checks run in order (agreement, name, password), and the first failure stops the
				// sign-up.
				if (!agreementCheckBox.isChecked()) {
					o0000oOO.OooO00o(
							hostActivity,
							getString(o0000O00.OooO0oO(hostActivity,
									"ly_sign_uncheck_agreement")));
					return;
				}

				if (!isPhoneValid()) {
					o0000oOO.OooO00o(hostActivity, unameHint);
					phoneInput.requestFocus();
					return;
				}

				if (!isPwdValid()) {
					o0000oOO.OooO00o(hostActivity, pwdHint);
					pwdInput.requestFocus();
					return;
				}

				final String phone = phoneInput.getText().toString().trim();
				final String pwd = pwdInput.getText().toString().trim();

				// With the flag set, no request is made here; the name and password go through
				// static fields to the approval fragment, which is shown next.
				if (o000OOo.OooOOOO) {
					PelriTecApproveFragment.uName = phone;
					PelriTecApproveFragment.uPwd = pwd;
					PelriTecApproveFragment.getInstance().isTrialIndentify = false;
					PelriTecApproveFragment.getInstance().show(hostActivity.getFragmentManager(), null);

				} else {
					final o0000oO0 dialog = o0000oO0.OooO00o(hostActivity);
					// Non-cancelable so the user cannot leave while the request runs; the callback
					// dismisses it first, so it closes on both success and failure.
					dialog.setCancelable(false);
					dialog.show();
					oo000o.OooO0O0().OooO0OO(phone, pwd, new Oooooo() {

						@Override
						public void OooO00o(PelriTecResult ret, Bundle returnData) {
							dialog.dismiss();

							if (ret.isOK()) {
								o0000oo.OooO0O0(hostActivity, "uname", phone);
								o0000oOO.OooO00o(hostActivity, getString(o0000O00.OooO0oO(hostActivity, "ly_unbind_tip")));
								PelriTecMainActivity.updateUser(hostActivity, ret, returnData);
								// After a successful sign-in, also close the fast-join dialog if
								// it is showing.
								if (PelriTecFastJoinFragment.getInstance().isAdded())
									PelriTecFastJoinFragment.getInstance().dismiss();
								PelriTecSignInFragment.this.dismiss();
							} else {
								o0000oOO.OooO00o(hostActivity, ret.getMsg());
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

	public final boolean isPhoneValid() {
		String phone = phoneInput.getText().toString().trim();
		// The trimmed length must lie in [min, max] from the user limits; with 6 and 20, "  abc12
		// " trims to 5 characters and fails.
		return !o0000O0.OooO00o(phone) && phone.length() >= o000OOo.OooOO0.getUserLimit().getUnameLenMin() && phone.length() <= o000OOo.OooOO0.getUserLimit().getUnameLenMax();
	}

	public final boolean isPwdValid() {
		String pwd = pwdInput.getText().toString().trim();
		return !o0000O0.OooO00o(pwd) && pwd.length() >= o000OOo.OooOO0.getUserLimit().getPwdLenMin() && pwd.length() <= o000OOo.OooOO0.getUserLimit().getPwdLenMax();
	}
}
