/*
 * Shows a logging-in layout and starts a token login as soon as the view is created. doLogin shows
 * a loading dialog that cannot be cancelled and reads the saved token from preferences, using an
 * empty string when none is saved, into the session. It then asks the API client for config,
 * passing a TokenLoginCallback built from this fragment, the dialog and the activity, which
 * handles the result.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.TokenLoginCallback;
import android.support.v4.LoadingDialog;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 登录
 *
 */
public class PelriTecLoginFragment extends BaseDialogFragment {
	
	/**
	 * The holder gives one shared instance, created on first use.
	 */
	public static class LoginHolder {
		public static final PelriTecLoginFragment instance = new PelriTecLoginFragment();
		public static PelriTecLoginFragment get() {
			return instance;
		}
	}
	
	public static PelriTecLoginFragment getInstance() {
		return LoginHolder.get();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ly_fragment_logining_layout"), container, false);
		doLogin(getActivity());
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public final void doLogin(Activity ctx) {
		final LoadingDialog dialog = LoadingDialog.createLoadingDialog(ctx);
		// Because the dialog is not cancelable, the back key cannot dismiss the loading state
		// while the request is pending.
		dialog.setCancelable(false);
		dialog.show();//显示对话框
		
		ResultCallback callback = new TokenLoginCallback(PelriTecLoginFragment.this, dialog, ctx);
		
		String token = PrefsUtil.getString(ctx, "token", "");
		// The token is set before fetchConfig, so the session already holds it when the request is
		// made.
		SdkState.UserSession.setToken(token);
		
		PelriTecApiClient.getInstance().fetchConfig(callback);
	}
	
}
