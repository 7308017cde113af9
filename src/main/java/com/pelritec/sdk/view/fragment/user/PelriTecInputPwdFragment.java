package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.Oooooo;
import android.support.v4.o0000O0;
import android.support.v4.o0000O00;
import android.support.v4.o0000OOo;
import android.support.v4.o0000oO0;
import android.support.v4.o0000oOO;
import android.support.v4.o000OOo;
import android.support.v4.oo000o;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

/**
 * 重置密码(忘记密码流程的最后一步)
 *
 */
public class PelriTecInputPwdFragment extends o0000OOo {
	public ImageView backButton;
	public EditText pwdEdit;
	public EditText pwdConfirmEdit;
	public Button finishButton;
	public Activity activity;

	/**
	 * One shared instance per process, created once on first use, so text and views outlive a
	 * dismiss and a later show.
	 */
	public static class InputPwdHolder {
		public static final PelriTecInputPwdFragment instance = new PelriTecInputPwdFragment();
		public static PelriTecInputPwdFragment get() {
			return instance;
		}
	}
	
	public static PelriTecInputPwdFragment getInstance() {
		return InputPwdHolder.get();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		View view = inflater.inflate(o0000O00.OooO0o(getActivity(), "cx_fragment_forget_inputpwd_layout"), container, false);
		
		bindViews(view);
		return view;
	}
	
	/**
	 * onStart runs after onCreateView, so both fields exist here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Clears both fields on each start, since the shared instance would otherwise show the
		// last typed password.
		pwdEdit.setText("");
		pwdConfirmEdit.setText("");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public final void bindViews(View v) {
		backButton = (ImageView) v.findViewById(o0000O00.OooO0o0(activity, "cx_forget_inputpwd_back"));
		pwdEdit = (EditText) v.findViewById(o0000O00.OooO0o0(activity, "cx_forget_inputpwd_pwd"));
		// Both fields show typed characters as plain text.
		pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		pwdConfirmEdit = (EditText) v.findViewById(o0000O00.OooO0o0(activity, "cx_forget_inputpwd_pwd2"));
		pwdConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		finishButton = (Button) v.findViewById(o0000O00.OooO0o0(activity, "cx_forget_inputpwd_finish"));
		
		pwdEdit.setHint(o000OOo.OooOO0.getUserLimit().getPwdTip());
		// Typing stops at pwdLenMax; isPwdValid still checks both bounds after trimming.
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(o000OOo.OooOO0.getUserLimit().getPwdLenMax()) });
		setListeners();
	}
	
	/**
	 * Valid only when the trimmed text passes o0000O0.OooO00o and its length is between min and
	 * max inclusive. With min 6 and max 20, " abc123 " trims to 6 characters and passes; "abc12"
	 * fails.
	 */
	public final boolean isPwdValid() {
		String pwd = pwdEdit.getText().toString().trim();
		if (o0000O0.OooO00o(pwd) || 
				pwd.length() < o000OOo.OooOO0.getUserLimit().getPwdLenMin() || 
				pwd.length() > o000OOo.OooOO0.getUserLimit().getPwdLenMax()) {
			return false;
		} 
		
		return true;
	}
	
	public final void setListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {	//返回
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		finishButton.setOnClickListener(new View.OnClickListener() {		//完成重置密码
			@Override
			public void onClick(View v) {
				if (!isPwdValid()) {
					o0000oOO.OooO00o(activity, "请输入6—20位新密码");
					return;
				}
				
				// Both values are trimmed before comparing, so surrounding spaces never cause a
				// mismatch.
				if (!pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim())) {
					o0000oOO.OooO00o(activity, "两次密码输入不一致，请检查");
					pwdConfirmEdit.requestFocus();
					return;
				}
				
				// The progress dialog is closed in the callback on success and on failure alike.
				final o0000oO0 dialog = o0000oO0.OooO00o(activity);
				dialog.show();
				oo000o client = oo000o.OooO0O0();
				String mLastVerPhone = PelriTecMainActivity.mLastVerPhone;
				String mLastVerCode = PelriTecMainActivity.mLastVerCode;
				client.OooO00o(pwdEdit.getText().toString().trim(), new Oooooo() {
					@Override
					public void OooO00o(final PelriTecResult ret, Bundle info) {
						// The result is handled on the UI thread because it touches dialogs and
						// toasts.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								
								if (ret.isOK()) {
									o0000oOO.OooO00o(activity, getString(o0000O00.OooO0oO(activity, "ly_reset_pwd_success")));
									// On success, close the forget-password dialog if it is
									// attached, then re-run FastJoin's onStart if it is attached,
									// before closing this step.
									if (PelriTecForgetPwdFragment.getInstance().isAdded()) {
										PelriTecForgetPwdFragment.getInstance().dismiss();
									}
									if (PelriTecFastJoinFragment.getInstance().isAdded()) {
										PelriTecFastJoinFragment.getInstance().onStart();
									}
									
									dismiss();
								} else {
									o0000oOO.OooO00o(activity, ret.getMsg());
								}
							}
						});
					}
				});
			}
		});
	}
	
}
