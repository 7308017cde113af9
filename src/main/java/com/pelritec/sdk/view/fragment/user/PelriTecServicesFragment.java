/*
 * Shows the service agreement text in a dialog fragment with one button that closes it.
 * onCreateView inflates the layout, then bindViews stores the host activity and finds the message
 * view and the agree button. loadSupportMessage then hands the message view to a UserInfoLoader
 * for the "supportMsg" entry and wires up the button.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.UserInfoLoader;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 服务协议对话框
 */
public class PelriTecServicesFragment extends BaseDialogFragment {

	public Activity hostActivity;

	public TextView messageView;

	public Button agreeButton;

	/**
	 * Lazy holder: the one shared instance is created when getInstance() is first called.
	 */
	public static class ServicesFragmentHolder {
		public static final PelriTecServicesFragment instance = new PelriTecServicesFragment();

		public static PelriTecServicesFragment getInstance() {
			return instance;
		}
	}

	public static PelriTecServicesFragment getInstance() {
		return ServicesFragmentHolder.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				ResourceUtils.getLayoutId(getActivity(), "cx_fragment_services"),
				container, false);
		bindViews(view, getActivity());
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

	public final void bindViews(View view, Activity activity) {
		// Stored before loadSupportMessage runs, because that method reads hostActivity to build
		// the loader.
		hostActivity = activity;
		messageView = (TextView) view.findViewById(ResourceUtils.getViewId(activity,
				"cx_fragment_services_msg"));
		agreeButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity,
				"cx_services_agree"));
		loadSupportMessage();
	}

	public final void loadSupportMessage() {
		// UserInfoLoader fills messageView using the string "supportMsg".
		new UserInfoLoader(hostActivity, "supportMsg").display(messageView);
		// Agreeing only closes the dialog; nothing is recorded.
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PelriTecServicesFragment.this.dismiss();
			}
		});
	}
}
