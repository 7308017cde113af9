/*
 * Loads the user's balance before the cashier opens. While a cancelable loading dialog is shown,
 * PelriTecApiClient fetches the balance. Cancelling the dialog finishes the host activity. On
 * success the balance is stored in the session and the host moves to the pay fragment. On failure
 * the host gets -4 with null data.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.app.FragmentActivity;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

/**
 * 支付前加载余额
 *
 */
public class PelriTecPayLoadFragment extends BaseFragment {

    /**
     * Cast to PelriTecPayActivity in the result callback, so the host must be that activity.
     */
    public FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ly_fragment_logining_layout"), container, false);
        // The fetch starts as soon as the view is created, so each new view triggers one request.
        loadBalance(getActivity());
        return view;
    }

    public final void loadBalance(FragmentActivity activity) {
        this.activity = activity;
        final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                // Backing out of the loading dialog closes the whole payment activity, not just
                // this fragment.
                PelriTecPayLoadFragment.this.activity.finish();
            }
        });
        dialog.show();
        PelriTecApiClient.getInstance().fetchBalance(new ResultCallback() {
            @Override
            public void onResult(PelriTecResult ret, Bundle info) {
                // Dismissed before the result is checked, so the dialog closes on both success and
                // failure.
                dialog.dismiss();
                if (ret.isOK()) {
                    // A missing or malformed balance becomes 0, as in PelriTecUser.update, and the
                    // cashier opens either way.
                    int money;
                    try {
                        money = Integer.parseInt(info.getString("balance"));
                    } catch (Exception e) {
                        money = 0;
                    }
                    // The cashier gets the refreshed balance because it is stored before
                    // gotoPayFragment runs.
                    SdkState.UserSession.setBlance(money);
                    ((PelriTecPayActivity) PelriTecPayLoadFragment.this.activity).gotoPayFragment();
                } else {
                    ((PelriTecPayActivity) PelriTecPayLoadFragment.this.activity).payCallBack(-4, null);
                }
            }
        });
    }
}
