/*
 * Shows the user center dialog with the signed-in user's name, id and device id, plus buttons that
 * open the other account dialogs. onCreateView binds the views and decides whether logout is
 * offered. refreshUserCenter, run from onResume on every resume, reads SdkState.UserSession to
 * fill the text, pick the bind or unbind image and attach the click listeners. Logout runs as a
 * chain: LogoutClickListener asks for confirmation, ConfirmLogoutListener shows a loading dialog
 * and calls PelriTecApiClient.logout, and LogoutResultCallback closes that dialog and calls the
 * fragment's logout. The fragment's logout clears the stored token and the session, notifies
 * PelriTecMainActivity.callBack, shows the fast-join dialog and dismisses this one. One shared
 * instance comes from UserCenterInstanceHolder.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.SdkGameLifecycle;
import android.support.v4.LoadingDialog;
import android.support.v4.PelriTecApiClient;
import android.support.v4.ResultCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import java.util.Locale;

/**
 * @类说明: 用户中心Fragment
 */

public class PelriTecUserCenterFragment extends BaseDialogFragment {
	/**
	 * Assigned in bindViews each time the view is created; refreshUserCenter fills them and sets
	 * their listeners, so it must run after bindViews.
	 */
	public ImageView closeButton;
	public TextView userNameView, userIdView, deviceIdView;
	public ImageView visitorImage, bindPhoneButton, resetPwdButton, servicesButton, idCardButton, logoutButton;

	/**
	 * Returns the single instance from UserCenterInstanceHolder; PelriTecUnBindFragment checks its
	 * isAdded state through this same call.
	 */
	public static PelriTecUserCenterFragment getInstance() {
		return UserCenterInstanceHolder.getInstance();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// bindViews must run before the logoutButton visibility below, which reads the field it
		// sets.
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_user_center_layout"), container, false);
		bindViews(view, getActivity());
		
		// Whether logout is offered is decided each time the view is created, from SdkState.supportLogout.
		if (SdkState.supportLogout) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Ids are resolved against the given activity; the views come from the inflated layout passed
	 * in.
	 */
	public final void bindViews(View view, Activity activity) {
		closeButton = (ImageView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_close"));
		userNameView = (TextView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_textView_userName"));
		visitorImage = (ImageView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_img_visitor"));
		userIdView = (TextView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_textView_userID"));
		deviceIdView = (TextView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_textView_devicesID"));

		bindPhoneButton = (ImageView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_imageView_bindPhoe"));
		resetPwdButton = (ImageView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_imageView_resetPwd"));
		servicesButton = (ImageView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_imageView_services"));
		idCardButton = (ImageView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_imageView_idcard"));
		logoutButton = (ImageView)view.findViewById(ResourceUtils.getViewId(activity, "cx_usercenter_imageView_logout"));
	}
	
	public final void refreshUserCenter(Activity activity) {
		// Name and id are trimmed before display; a null from either getter would throw here.
		String userName = SdkState.UserSession.getUserName().trim();
		String userId = SdkState.UserSession.getIndexUid().trim();
		String token = SdkState.token;
		// Lowercasing with Locale.ENGLISH keeps the device id the same on any device language, for
		// example a Turkish locale, where default-locale lowercasing of "I" gives a dotless i.
		String deviceId = PelriTecDeviceUtils.getOpenUDID(activity).toLowerCase(Locale.ENGLISH);
		
		userNameView.setText(userName);
		userIdView.setText(userId);
		deviceIdView.setText(deviceId);
		
		// The image follows the same condition as the click below, on every refresh.
		if (SdkState.UserSession.hasBindMobile() || SdkState.UserSession.getFlag() == 1)
			bindPhoneButton.setImageResource(ResourceUtils.getDrawableId(activity, "cx_center_unbind"));
		else
			bindPhoneButton.setImageResource(ResourceUtils.getDrawableId(activity, "cx_center_bind"));
		
		// INVISIBLE keeps the badge's space in the layout, so the rest of the layout does not
		// shift for non-trial users.
		visitorImage.setVisibility(SdkState.UserSession.isTrial()? View.VISIBLE : View.INVISIBLE);
		
		// Listeners are set again on every refresh, replacing the old ones, and each captures the
		// activity passed to this call.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		bindPhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A bound mobile or flag 1 opens the unbind dialog; otherwise trial users get the
				// guest bind dialog and others the normal bind dialog.
				if (SdkState.UserSession.hasBindMobile() || SdkState.UserSession.getFlag() == 1)
					PelriTecUnBindFragment.getInstance().show(activity.getFragmentManager(), null);
				else {
					if (SdkState.UserSession.isTrial()) {
						PelriTecGuestBindFragment.getInstance().show(activity.getFragmentManager(), null);
					} else {
						PelriTecBindFragment.getInstance().show(activity.getFragmentManager(), null);
					}
				}
			}
		});
		
		resetPwdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trial accounts are sent to the guide-bind dialog instead of the password reset.
				if (!SdkState.UserSession.isTrial()) {
					PelriTecResetPwdFragment.getInstance().show(activity.getFragmentManager(), null);
				} else {
					PelriTecGuidebindFragment.getInstance().show(activity.getFragmentManager(), null);
				}
				
			}
		});
		
		servicesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PelriTecServicesFragment.getInstance().show(activity.getFragmentManager(), null);
			}
		});
		
		
		idCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!SdkState.UserSession.isTrial()) { //正式用户
					if (SdkState.UserSession.getIdentify().equals("1")) { //已验证
						ToastUtil.showToast(activity, "该账号已实名认证");
						return;
					}
					
					// The field is set on the shared approve instance before show, so it is
					// already in place when that dialog is shown.
					PelriTecApproveFragment.getInstance().isTrialIndentify = true; //正式用户认证
					PelriTecApproveFragment.getInstance().show(activity.getFragmentManager(), null);
				} else {
					PelriTecApproveGuidebindFragment.getInstance().show(activity.getFragmentManager(), null);
				}
			}
		});
		
		// A new listener is built on each refresh, holding this fragment and the current activity
		// for the confirmation chain.
		logoutButton.setOnClickListener(new LogoutClickListener(this, activity));
	}
	
	@Override
	public void onResume() {
		// Because this runs on every resume, session changes made in the child dialogs show once
		// they close and this dialog resumes.
		refreshUserCenter(getActivity());
		super.onResume();
	}
	
	/**
	 * The token and session are cleared on the caller's thread; the menu, callback, dialog switch
	 * and dismiss are posted to the UI thread.
	 */
	public final void logout(final Activity activity) {

		// 清除用户偏好设置中的token
		PrefsUtil.removeKey(activity, "token");

		SdkState.UserSession.logout();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkGameLifecycle.getInstance().hideFloatMenu();
				
				// The callback is a static field, and it is skipped when null; 3 is passed as
				// given.
				IPelriTecCallBack callBack = PelriTecMainActivity.callBack;
				if (callBack != null) {
					callBack.callBack(3, null);
				}

				// 切换到默认界面
				PelriTecFastJoinFragment.getInstance().show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);

				PelriTecUserCenterFragment.this.dismiss();
			}
		});
	}
	
	public static class UserCenterInstanceHolder {
		/**
		 * Built when the holder class is first initialised, so every getInstance call returns this
		 * one object.
		 */
		public static final PelriTecUserCenterFragment instance = new PelriTecUserCenterFragment();

		public static PelriTecUserCenterFragment getInstance() {
			return instance;
		}
	}

	/**
	 * Keeps the fragment and activity so the nested listener and callback can reach them through
	 * this object.
	 */
	public static class LogoutClickListener implements View.OnClickListener {
		public final PelriTecUserCenterFragment fragment;
		public final Activity activity;

		public LogoutClickListener(PelriTecUserCenterFragment fragment, Activity activity) {
			this.fragment = fragment;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Not cancelable, so only the two buttons close the confirmation.
			builder.setCancelable(false);
			builder.setTitle("退出登录");
			builder.setMessage("确定退出当前账号？");

			// Passing this listener lets the confirm step read its fragment and activity.
			builder.setPositiveButton("确定", new ConfirmLogoutListener(this));

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});

			AlertDialog confirmLogoutDialog = builder.create();
			confirmLogoutDialog.show();
		}

		public static class ConfirmLogoutListener implements DialogInterface.OnClickListener {
			public final LogoutClickListener logoutListener;

			public ConfirmLogoutListener(LogoutClickListener logoutListener) {
				this.logoutListener = logoutListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final LoadingDialog progressDialog = LoadingDialog.createLoadingDialog(logoutListener.activity);
				// The loading dialog cannot be cancelled; only LogoutResultCallback dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();

				PelriTecApiClient apiClient = PelriTecApiClient.getInstance();
				// The callback receives the loading dialog so it can close it when the result
				// arrives.
				apiClient.logout(new LogoutResultCallback(this, progressDialog));
			}

			public static class LogoutResultCallback extends ResultCallback {
				public final ConfirmLogoutListener confirmListener;
				public final LoadingDialog progressDialog;

				public LogoutResultCallback(ConfirmLogoutListener confirmListener,
						LoadingDialog progressDialog) {
					super();
					this.confirmListener = confirmListener;
					this.progressDialog = progressDialog;
				}

				@Override
				public void onResult(PelriTecResult ret, Bundle info) {
					// The result is not inspected, so the local logout below runs whether the
					// server call succeeded or failed.
					progressDialog.dismiss();

					// The fragment's logout posts its UI work with runOnUiThread itself, so this
					// callback does not switch threads.
					confirmListener.logoutListener.fragment.logout(confirmListener.logoutListener.activity);
				}
			}
		}
	}

}// END CLASS
