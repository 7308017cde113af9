/*
 * Shows a fast-join page with three buttons and routes each tap to the host activity, which must
 * be a PelriTecMainActivity because every handler casts getActivity() to it. The fast-join button
 * starts a device login through the shared PelriTecApiClient while a loading dialog blocks the
 * screen. The result callback closes that dialog. On success it hands the result to the activity
 * and moves on to the welcome screen; on failure it shows the server's message. The other two
 * buttons only switch to the sign-up or account-login screens.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PelriTecApiClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

/**
 * 快速加入界面
 */
public class PelriTecFastJoinPageFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are looked up by resource name at run time, so renaming a
        // resource breaks this lookup at run time rather than at build time.
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ly_fragment_fast_join_layout"), container, false);
        View fastJoinBtn = v.findViewById(ResourceUtils.getViewId(getActivity(), "ly_fast_join_btn"));
        View signBtn = v.findViewById(ResourceUtils.getViewId(getActivity(), "ly_fast_join_sign"));
        View loginBtn = v.findViewById(ResourceUtils.getViewId(getActivity(), "ly_fast_join_login"));

        fastJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(getActivity());
                // The dialog can't be cancelled, so it stays until the login callback dismisses
                // it. Neither branch of the callback can leave it showing.
                dialog.setCancelable(false);
                dialog.show();
                ResultCallback result =
                        new ResultCallback() {
                            @Override
                            public void onResult(PelriTecResult ret, Bundle extra) {
                                dialog.dismiss();
                                // Only a successful result updates the user and opens the welcome
                                // screen with LOGIN_USER.
                                if (ret.isOK()) {
                                    ((PelriTecMainActivity) getActivity()).updateUser(ret, extra);
                                    ((PelriTecMainActivity) getActivity()).goToWelcomeFragment(PelriTecWelcomeFragment.GOTO_GAME_TYPE.LOGIN_USER);
                                } else {
                                    // A failed login leaves the user on this page, with only the
                                    // result's message as feedback.
                                    ToastUtil.showToast(getActivity(), ret.getMsg());
                                }
                            }
                        };
                // The request is sent after the dialog is shown, so the callback always has a
                // showing dialog to close.
                PelriTecApiClient.getInstance().requestDeviceLogin(result);
            }
        });

        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).goToSignInFragment();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) getActivity()).goToAccountLoginFragment(false);
            }
        });

        return v;
    }
}
