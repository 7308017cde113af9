/*
 * Shows a dialog with a back image and a bind image. Tapping the bind image opens the guest bind
 * dialog when the session is a trial one, and the regular bind dialog otherwise. One shared
 * instance is handed out through a nested holder. Each onCreateView stores the host activity
 * before bindViews runs, because the view lookups and the click handler both use it.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.SdkState;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导绑定（给游客看的）
 *
 */
public class PelriTecGuidebindFragment extends BaseDialogFragment {
	public ImageView backButton;
	public ImageView bindImage;
	public Activity activity;

	/**
	 * The holder's static field is created when the holder class is first used, so every
	 * getInstance call returns that same fragment object.
	 */
	public static class GuidebindHolder {
		public static final PelriTecGuidebindFragment instance = new PelriTecGuidebindFragment();
		public static PelriTecGuidebindFragment get() {
			return instance;
		}
	}
	
	public static PelriTecGuidebindFragment getInstance() {
		return GuidebindHolder.get();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_guide_bind"), container, false);
		bindViews(view);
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
	
	public final void bindViews(View v) {
		backButton = (ImageView) v.findViewById(ResourceUtils.getViewId(activity, "cx_guide_bind_back"));
		bindImage = (ImageView) v.findViewById(ResourceUtils.getViewId(activity, "cx_guide_bind_img"));
		
		setListeners();
	}
	
	public final void setListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {	//返回
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		bindImage.setOnClickListener(new View.OnClickListener() {		//直接绑定
			@Override
			public void onClick(View v) {
				
				// Both branches show the chosen dialog with a null tag on the activity's fragment
				// manager. This fragment is not dismissed here, so it stays open beneath the new
				// dialog.
				if (SdkState.UserSession.isTrial()) {			//游客显示通用的游客绑定
					PelriTecGuestBindFragment.getInstance().show(activity.getFragmentManager(), null);	//显示当前popup
				} else {
					PelriTecBindFragment.getInstance().show(activity.getFragmentManager(), null);
				}
			}
		});
	}
}
