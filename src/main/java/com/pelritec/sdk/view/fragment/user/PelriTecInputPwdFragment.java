/*
 * Final step of a password reset: it collects a new password twice, checks it against the
 * session's length limits and sends it through the API client. onCreateView stores the activity,
 * then bindViews finds the views, applies the hint and maximum length from the session's user
 * limits, and attaches the listeners. onStart clears both fields each time the dialog starts. On a
 * successful change, the result handler dismisses the forget-password dialog and reruns onStart on
 * the fast-join dialog, each only if it is added, and then dismisses itself.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;

/**
 * 重置密码(忘记密码流程的最后一步)
 *
 */
public class PelriTecInputPwdFragment extends BaseDialogFragment {
	public ImageView backButton;
	public EditText pwdEdit;
	public EditText pwdConfirmEdit;
	public Button finishButton;
	public Activity activity;

	/**
	 * One shared instance is created on first use of the holder, so its fields are reassigned by
	 * each onCreateView.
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
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_forget_inputpwd_layout"), container, false);
		
		bindViews(view);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Clearing the fields here stops a reused instance from showing a password typed during an
		// earlier showing.
		pwdEdit.setText("");
		pwdConfirmEdit.setText("");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public final void bindViews(View v) {
		backButton = (ImageView) v.findViewById(ResourceUtils.getViewId(activity, "cx_forget_inputpwd_back"));
		pwdEdit = (EditText) v.findViewById(ResourceUtils.getViewId(activity, "cx_forget_inputpwd_pwd"));
		// HideReturnsTransformationMethod shows the typed characters as plain text instead of
		// masking them.
		pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		pwdConfirmEdit = (EditText) v.findViewById(ResourceUtils.getViewId(activity, "cx_forget_inputpwd_pwd2"));
		pwdConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		finishButton = (Button) v.findViewById(ResourceUtils.getViewId(activity, "cx_forget_inputpwd_finish"));
		
		pwdEdit.setHint(SdkState.UserSession.getUserLimit().getPwdTip());
		// The length filter blocks typing past the session maximum; isPwdValid still checks both
		// bounds on the trimmed text.
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SdkState.UserSession.getUserLimit().getPwdLenMax()) });
		setListeners();
	}
	
	/**
	 * Valid only when the trimmed text passes SignUtils.isEmpty and its length is between min and
	 * max inclusive. With min 6 and max 20, " abc123 " trims to 6 characters and passes; "abc12"
	 * fails.
	 */
	public final boolean isPwdValid() {
		String pwd = pwdEdit.getText().toString().trim();
		if (SignUtils.isEmpty(pwd) || 
				pwd.length() < SdkState.UserSession.getUserLimit().getPwdLenMin() || 
				pwd.length() > SdkState.UserSession.getUserLimit().getPwdLenMax()) {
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
					ToastUtil.showToast(activity, "请输入6—20位新密码");
					return;
				}
				
				// Both fields are compared after trimming, so "abc123 " and "abc123" count as
				// equal. On a mismatch, focus moves to the confirm field.
				if (!pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim())) {
					ToastUtil.showToast(activity, "两次密码输入不一致，请检查");
					pwdConfirmEdit.requestFocus();
					return;
				}
				
				// The loading dialog stays up until the callback runs. The callback posts its view
				// work through runOnUiThread before it dismisses the dialog or shows toasts.
				final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
				dialog.show();
				PelriTecApiClient client = PelriTecApiClient.getInstance();
				// The trimmed value is sent, which is the same string that isPwdValid checked.
				client.changePassword(pwdEdit.getText().toString().trim(), new ResultCallback() {
					@Override
					public void onResult(final PelriTecResult ret, Bundle info) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								
								if (ret.isOK()) {
									ToastUtil.showToast(activity, getString(ResourceUtils.getStringId(activity, "ly_reset_pwd_success")));
									// Checking isAdded first means only dialogs that are currently
									// attached get closed or refreshed.
									if (PelriTecForgetPwdFragment.getInstance().isAdded()) {
										PelriTecForgetPwdFragment.getInstance().dismiss();
									}
									if (PelriTecFastJoinFragment.getInstance().isAdded()) {
										PelriTecFastJoinFragment.getInstance().onStart();
									}
									
									dismiss();
								} else {
									// On failure the result's message is shown and this dialog
									// stays open, so the user can try again.
									ToastUtil.showToast(activity, ret.getMsg());
								}
							}
						});
					}
				});
			}
		});
	}
	
}
