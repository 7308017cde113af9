/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilder {
    private final Context context;
    private String message;
    private int type;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** 1: a single confirm button. */
    public DialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (type != 1) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }
}
