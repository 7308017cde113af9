/*
 * Points the user to account binding before real-name verification. It shows a fixed title and,
 * when the image is tapped, opens the guest binding dialog for a trial session or the regular
 * binding dialog otherwise. Like the other screens it is one shared instance; views are bound in
 * onCreateView and listeners are attached right after.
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
import android.widget.TextView;

public class PelriTecApproveGuidebindFragment extends BaseDialogFragment {

    public Activity activity;
    public ImageView backButton;
    public TextView typeView;
    public ImageView bindImageView;

    public static PelriTecApproveGuidebindFragment getInstance() {
        return InstanceHolder.get();
    }

    public static class InstanceHolder {
        public static final PelriTecApproveGuidebindFragment INSTANCE = new PelriTecApproveGuidebindFragment();

        public static PelriTecApproveGuidebindFragment get() {
            return INSTANCE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // Layout and view ids are looked up by name at runtime through ResourceUtils, so these
        // names must match the packaged resources.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_guide_bind"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(activity, "cx_guide_bind_back"));
        typeView = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_guide_bind_type"));
        bindImageView = (ImageView) view.findViewById(ResourceUtils.getViewId(activity, "cx_guide_bind_img"));
        setupListeners();
    }

    public final void setupListeners() {
        typeView.setText("实名认证");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses this dialog; no session state is changed.
                dismiss();
            }
        });
        bindImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Trial sessions go to the guest binding screen. Either way this dialog stays open
                // underneath and is not dismissed, and both targets are shown through the
                // activity's platform FragmentManager with no tag.
                if (SdkState.UserSession.isTrial()) {
                    PelriTecGuestBindFragment.getInstance().show(activity.getFragmentManager(), null);
                } else {
                    PelriTecBindFragment.getInstance().show(activity.getFragmentManager(), null);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
