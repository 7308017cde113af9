package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.LoadingDialog;

import com.pelritec.sdk.model.PelriTecResult;

public class PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener$LogoutResultCallback extends ResultCallback {
    public final com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener confirmListener;
    public final LoadingDialog progressDialog;

    public PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener$LogoutResultCallback(com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener confirmListener,
            LoadingDialog progressDialog) {
        super();
        this.confirmListener = confirmListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(PelriTecResult ret, Bundle info) {
        // The dialog is closed whatever the result.
        progressDialog.dismiss();

        // The local logout runs without checking ret, so the user is logged out locally even when
        // the server call fails.
        confirmListener.logoutListener.fragment.logout(confirmListener.logoutListener.activity);
    }
}
