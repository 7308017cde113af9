/*
 * A blocking notice dialog that shows text loaded by a UserInfoLoader under the key "prohibit". It
 * can be closed only through its agree button, because its key listener consumes the back key.
 * onCreateView inflates the layout and passes the activity to bindViews, which fills the text and
 * then attaches the listeners.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.UserInfoLoader;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class PelriTecProhibitFragment extends BaseDialogFragment {
	public Button agreeButton;
	public Activity activity;
	public static boolean isVisibility = false;

	/**
	 * The holder gives one shared instance, created on first use, so every getInstance call
	 * returns the same dialog.
	 */
	public static class ProhibitHolder {
		public static final PelriTecProhibitFragment instance = new PelriTecProhibitFragment();
		public static PelriTecProhibitFragment get() {
			return instance;
		}
	}
	
	public static PelriTecProhibitFragment getInstance() {
		return ProhibitHolder.get();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ly_fragment_prohibit"), container, false);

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
	
	public final void bindViews(View view, Activity ctx) {		
		this.activity = ctx;
		
		TextView textView_Messages = (TextView) view.findViewById(ResourceUtils.getViewId(ctx, "ly_prohibit_body"));
		UserInfoLoader prohibitTextLoader = new UserInfoLoader(activity, "prohibit");
        prohibitTextLoader.display(textView_Messages);

		agreeButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "ly_prohibit_agree"));
		setListeners();
	}
	
	public final void setListeners() {
		
		// setListeners calls getDialog, so it relies on the dialog already existing when
		// onCreateView runs.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {			//对话框监听返回键
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes both the down and up events of the back key, so the
				// dialog does not close. Every other key returns false and is handled normally.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		
		agreeButton.setOnClickListener(new View.OnClickListener() {				//同意
			@Override
			public void onClick(View v) {
				// This is the only path in this class that closes the dialog.
				dismiss();
			}
		});
		
	}
	
}
