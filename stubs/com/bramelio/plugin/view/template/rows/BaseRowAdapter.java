/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.view.template.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseRowAdapter extends BaseAdapter {
    protected Context context;
    protected Object data;

    public BaseRowAdapter(Context context, ArrayList rows) {
        this.context = context;
        this.data = rows;
    }

    public abstract View getView(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
