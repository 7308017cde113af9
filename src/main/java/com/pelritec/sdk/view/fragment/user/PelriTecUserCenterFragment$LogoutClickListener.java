package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks for confirmation first; only the positive button continues to the server logout.
 */
public class PelriTecUserCenterFragment$LogoutClickListener implements View.OnClickListener {
    public final PelriTecUserCenterFragment fragment;
    public final Activity activity;

    public PelriTecUserCenterFragment$LogoutClickListener(PelriTecUserCenterFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be dismissed by back or an outside touch, so the user must choose a
        // button.
        builder.setCancelable(false);
        builder.setTitle("退出登录");
        builder.setMessage("确定退出当前账号？");

        builder.setPositiveButton("确定", new PelriTecUserCenterFragment$LogoutClickListener$ConfirmLogoutListener(this));

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog confirmLogoutDialog = builder.create();
        confirmLogoutDialog.show();
    }
}
