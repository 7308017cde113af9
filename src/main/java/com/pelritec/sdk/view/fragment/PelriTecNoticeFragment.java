/*
 * Shows a notice dialog through one shared fragment instance. getInstance(msg) stores the text in
 * a static field that bindViews reads when the view is built, so the dialog shows the latest text
 * passed before it is shown. The back key is swallowed, so only the agree button closes it.
 */
package com.pelritec.sdk.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class PelriTecNoticeFragment extends BaseDialogFragment {

    public Activity activity;
    public static String message;
    public TextView messageView;
    public Button agreeButton;


    public static class InstanceHolder
    {
        /**
         * Built once, on first access to InstanceHolder, and reused for every call to getInstance.
         */
        public static final PelriTecNoticeFragment instance = new PelriTecNoticeFragment();

        public static PelriTecNoticeFragment getInstance()
        {
            return instance;
        }
    }


    /**
     * It overwrites the static message for the shared instance, so a later call before the view is
     * built replaces the text.
     */
    public static PelriTecNoticeFragment getInstance(String msg)
    {
        message = msg;
        return PelriTecNoticeFragment.InstanceHolder.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflate, container, savedInstanceState);
        activity = this.getActivity();

        View mainView = inflate.inflate(ResourceUtils.getLayoutId(activity, "cx_dialog_notice_layout"), null);

        bindViews(mainView);

        return mainView;
    }


    public final void bindViews(View mainView)
    {
        messageView = (TextView) mainView.findViewById(ResourceUtils.getViewId(activity, "cx_dialog_notice_msg"));
        messageView.setText(message);

        agreeButton = (Button) mainView.findViewById(ResourceUtils.getViewId(activity, "cx_dialog_notice_agree"));

        setListeners();
    }


    public final void setListeners()
    {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for both the down and up events of the back key keeps the dialog
                // from being cancelled. Other keys fall through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // dismiss is the only close path left open to the user.
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PelriTecNoticeFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    // The shared instance outlives its activity: let go of the activity and its views.
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        activity = null;
        messageView = null;
        agreeButton = null;
    }
}
