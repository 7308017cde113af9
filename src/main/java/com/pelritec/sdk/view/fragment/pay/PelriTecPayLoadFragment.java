package com.pelritec.sdk.view.fragment.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.Oooooo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.o0000O0;
import android.support.v4.o0000O00;
import android.support.v4.o0000Oo0;
import android.support.v4.o0000oO0;
import android.support.v4.o000OOo;
import android.support.v4.oo000o;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

/**
 * 支付前加载余额
 *
 */
public class PelriTecPayLoadFragment extends o0000Oo0 {

    public FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(o0000O00.OooO0o(getActivity(), "ly_fragment_logining_layout"), container, false);
        loadBalance(getActivity());
        return view;
    }

    /**
     * The loading dialog shows until the balance call returns. Cancelling it finishes the whole
     * host activity.
     */
    public final void loadBalance(FragmentActivity activity) {
        this.activity = activity;
        final o0000oO0 dialog = o0000oO0.OooO00o(activity);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                PelriTecPayLoadFragment.this.activity.finish();
            }
        });
        dialog.show();
        oo000o.OooO0O0().OooO0o(new Oooooo() {
            @Override
            public void OooO00o(PelriTecResult ret, Bundle info) {
                dialog.dismiss();
                if (ret.isOK()) {
                    // The balance string must be numeric. Integer.parseInt throws on any other
                    // value.
                    if (!o0000O0.OooO00o(info.getString("balance"))) {
                        int money = Integer.parseInt(info.getString("balance"));
                        o000OOo.OooOO0.setBlance(money);
                        ((PelriTecPayActivity) PelriTecPayLoadFragment.this.activity).gotoPayFragment();
                    }
                } else {
                    ((PelriTecPayActivity) PelriTecPayLoadFragment.this.activity).payCallBack(-4, null);
                }
            }
        });
    }
}
