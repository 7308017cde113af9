package com.pelritec.sdk.view.fragment.user;

import android.content.DialogInterface;
import android.support.v4.LoadingDialog;
import android.support.v4.PelriTecApiClient;

public class PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener implements DialogInterface.OnClickListener {
    public final com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment$LogoutClickListener logoutListener;

    public PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener(com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment$LogoutClickListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog is non-cancelable so it stays up while the request runs;
        // LogoutResultCallback dismisses it.
        final LoadingDialog progressDialog = LoadingDialog.createLoadingDialog(logoutListener.activity);
        progressDialog.setCancelable(false);
        progressDialog.show();

        PelriTecApiClient apiClient = PelriTecApiClient.getInstance();
        // The dialog is passed along so the result callback can close it.
        apiClient.logout(new PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener$LogoutResultCallback(this, progressDialog));
    }
}
