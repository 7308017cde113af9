package com.pelritec.sdk.view.fragment.user;

import android.content.DialogInterface;
import android.support.v4.o0000oO0;
import android.support.v4.oo000o;

public class PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener implements DialogInterface.OnClickListener {
    public final com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment$LogoutClickListener logoutListener;

    public PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener(com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment$LogoutClickListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress dialog is non-cancelable so it stays up while the request runs;
        // LogoutResultCallback dismisses it.
        final o0000oO0 progressDialog = o0000oO0.OooO00o(logoutListener.activity);
        progressDialog.setCancelable(false);
        progressDialog.show();

        oo000o apiClient = oo000o.OooO0O0();
        // The dialog is passed along so the result callback can close it.
        apiClient.OooO0O0(new PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener$LogoutResultCallback(this, progressDialog));
    }
}
