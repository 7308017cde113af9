/*
 * Dialog fragment showing the user agreement: onCreateView inflates the layout, then bindViews
 * fills the message and makes the agree button close the dialog. Layout, view and string ids are
 * all looked up by resource name through ResourceUtils, so those names must match the app's
 * resources.
 */
package com.pelritec.sdk.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 用户协议对话框, opened from the agreement text of the sign-in screen.
 */
public class PelriTecAgreementFragment extends BaseDialogFragment {

    public Activity activity;
    public TextView messageView;
    public Button agreeButton;

    /**
     * One shared instance for the whole process.
     */
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first used, so every getInstance call returns this same
         * fragment.
         */
        public static final PelriTecAgreementFragment instance = new PelriTecAgreementFragment();

        public static PelriTecAgreementFragment getInstance() {
            return instance;
        }
    }

    public static PelriTecAgreementFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Stored before bindViews, which needs it for each id lookup.
        activity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "cx_fragment_agreement"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        messageView = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_agreement_msg"));
        // Passes a string resource id, so the text comes from resources.
        messageView.setText(ResourceUtils.getStringId(activity, "ly_agreement_content"));
        agreeButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "cx_agreement_agree"));
        // Agreeing only closes the dialog; the sign-in screen's check box records the consent.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelriTecAgreementFragment.this.dismiss();
            }
        });
    }
}
