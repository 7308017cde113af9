/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.view;

import android.app.ProgressDialog;
import android.content.Context;

public class BramelioLoading {
    private final ProgressDialog dialog;

    public BramelioLoading(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public BramelioLoading setLoadingMsg(String msg) {
        dialog.setMessage(msg);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
