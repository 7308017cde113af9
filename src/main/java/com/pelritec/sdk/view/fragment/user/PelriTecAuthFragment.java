/*
 * Shows a real-name verification dialog that takes a name and an ID number, checks both locally,
 * and submits them to the server. onCreateView inflates the layout and calls bindViews, which
 * looks up every view before it calls setListeners, so the listeners can rely on each field being
 * set. The submit click validates the name, then the ID, shows a non-cancelable loading dialog,
 * and handles the callback on the UI thread. There it closes the dialog and either marks the
 * session as identified and dismisses, or shows the server's message. InstanceHolder hands out one
 * shared instance.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;

/**
 * 用户实名认证界面
 */
public class PelriTecAuthFragment extends BaseDialogFragment {
    public EditText nameEdit;
    public EditText idEdit;
    public ImageView nameClearButton;
    public ImageView idClearButton;
    public ImageView backButton;
    public Button bindButton;
    /**
     * Set in onCreateView and again in bindViews; the toasts, the loading dialog and the UI-thread
     * hop in the callbacks all use it.
     */
    public Activity activity;

    /**
     * Returns the same object on every call, so each showing reuses this fragment and rebinds its
     * view fields in onCreateView.
     */
    public static PelriTecAuthFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = this.getActivity();
        // The layout and the view ids are resolved by name at runtime through ResourceUtils.
        View view = inflater.inflate(ResourceUtils.getLayoutId(this.getActivity(), "ly_fragment_auth_layout"), container, false);
        bindViews(view, activity);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Must finish before setListeners runs, since the listener setup dereferences every view
     * looked up here.
     */
    public final void bindViews(View contentView, Activity activity) {
        this.activity = activity;
        nameEdit = contentView.findViewById(ResourceUtils.getViewId(activity, "ly_signin_name"));
        idEdit = contentView.findViewById(ResourceUtils.getViewId(this.activity, "ly_signin_id"));
        nameClearButton = contentView.findViewById(ResourceUtils.getViewId(this.activity, "ly_signin_name_clear"));
        idClearButton = contentView.findViewById(ResourceUtils.getViewId(this.activity, "ly_signin_id_clear"));
        bindButton = contentView.findViewById(ResourceUtils.getViewId(this.activity, "ly_auth_bind"));
        backButton = contentView.findViewById(ResourceUtils.getViewId(this.activity, "ly_iv_back"));
        setListeners();
    }

    public final void setListeners() {
        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
        idClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idEdit.setText("");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before they are checked and sent, so surrounding spaces
                // never reach the server.
                String name = nameEdit.getText().toString().trim();
                // The name is checked before the ID, so only the first invalid field is reported
                // and nothing is sent.
                if (!isValidName(name)) {
                    ToastUtil.showToast(activity, "真实姓名不合法");
                    return;
                }
                String id = idEdit.getText().toString().trim();
                if (!isValidIdCard(id)) {
                    ToastUtil.showToast(activity, "请输入正确格式身份证号");
                    return;
                }
                // Non-cancelable, so the spinner stays up until the callback closes it, whichever
                // way the result goes.
                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
                dialog.setCancelable(false);
                dialog.show();
                PelriTecApiClient.getInstance().submitRealName(name, id, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult ret, final Bundle info) {
                        // runOnUiThread ensures the dialog and toast calls happen on the main
                        // thread, whichever thread delivers the result.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    // Stores the identified flag as the string "1" in the session
                                    // before the dialog closes.
                                    SdkState.UserSession.setIdentify("1");
                                    ToastUtil.showToast(activity, "提交成功");
                                    PelriTecAuthFragment.this.dismiss();
                                } else {
                                    // Falls back to a generic failure text when the server message
                                    // is null or empty.
                                    ToastUtil.showToast(activity, TextUtils.isEmpty(ret.getMsg()) ? "提交失败" : ret.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    // 验证身份证号
    public final boolean isValidIdCard(String id) {
        if (SignUtils.isEmpty(id)) {
            return false;
        }
        // Matches exactly 18 characters: a digit from 1 to 9 and five more digits, a year from
        // 1900 to 2099, a month from 01 to 12, a day from 01 to 31, three digits, and a last
        // character that is a digit or x/X. A 15-digit number or month 13 fails.
        String regex = "^[1-9][0-9]{5}(19[0-9]{2}|20[0-9]{2})" +
                "(0[1-9]|1[0-2])" +
                "(0[1-9]|[12][0-9]|3[01])" +
                "[0-9]{3}" +
                "[0-9xX]$";
        return id.matches(regex);
    }

    // 验证姓名
    public final boolean isValidName(String name) {
        return !(TextUtils.isEmpty(name)) && name.matches("[\\u4e00-\\u9fa5]+");
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once and
         * thread-safely.
         */
        public static final PelriTecAuthFragment INSTANCE = new PelriTecAuthFragment();

        public static PelriTecAuthFragment getInstance() {
            return INSTANCE;
        }
    }
}
