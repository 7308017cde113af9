/*
 * Dialog that takes a phone number and an SMS code, verifies them with PelriTecApiClient, and then
 * hands off to PelriTecGuestPwdFragment. initViews looks up the views by name through
 * ResourceUtils, builds the count-down handler and calls setupListeners, which wires the back,
 * code and next buttons. The code button calls sendSmsCode. On success it posts a what=1 message
 * with arg1=60 to the handler, and onDetach removes any such message still queued. The next button
 * calls verifySmsCode, and on success it stores the phone and code in static fields of
 * PelriTecMainActivity, shows the password fragment and dismisses the bind-flow dialogs. One
 * shared instance serves every showing, so field values outlive a single display.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.ResultCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.GuestBindCountDownHandler;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PelriTecApiClient;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

/**
 *         引导绑定手机号页面
 */
public class PelriTecGuestBindFragment extends BaseDialogFragment {

    /**
     * Set from getActivity() in onCreateView and null until then; the view-id lookups in initViews
     * and the toasts and UI-thread posts in the listeners all go through it.
     */
    public Activity hostActivity;

    public EditText phoneEdit; // 手机号输入框
    public EditText verCodeEdit; // 验证码输入框
    public Button getCodeButton; // 获取验证码按钮
    public ProgressBar progressBar; // 设置等待验证码过程的进度条
    public Button nextButton; // 下一步
    public Handler handler; // 倒计时视图更新
    public TextView titleView; // 标题
    public ImageView backButton; // 返回
    /**
     * Shown by both the code button and the next button when the phone field is empty; it is held
     * as a literal rather than looked up through ResourceUtils.
     */
    public String phoneRequiredTip = "请填写要绑定的手机号"; // 缺少手机号提示

    /**
     * Static accessors over the fields and checks; the anonymous listeners below reach the
     * fragment through them.
     */
    public static ProgressBar getProgressBar(PelriTecGuestBindFragment fragment) {
        return fragment.progressBar;
    }

    public static Button getCodeButton(PelriTecGuestBindFragment fragment) {
        return fragment.getCodeButton;
    }

    public static void setCountDownText(PelriTecGuestBindFragment fragment, String countDown) {
        fragment.setCountDownText(countDown);
    }

    public static boolean hasVerCode(PelriTecGuestBindFragment fragment) {
        return fragment.hasVerCode();
    }

    public static Handler getHandler(PelriTecGuestBindFragment fragment) {
        return fragment.handler;
    }

    public static Activity getHostActivity(PelriTecGuestBindFragment fragment) {
        return fragment.hostActivity;
    }

    public static String getPhoneRequiredTip(PelriTecGuestBindFragment fragment) {
        return fragment.phoneRequiredTip;
    }

    public static boolean hasPhone(PelriTecGuestBindFragment fragment) {
        return fragment.hasPhone();
    }

    public static EditText getPhoneEdit(PelriTecGuestBindFragment fragment) {
        return fragment.phoneEdit;
    }

    public static EditText getVerCodeEdit(PelriTecGuestBindFragment fragment) {
        return fragment.verCodeEdit;
    }

    /**
     * InstanceHolder is loaded on the first call, which is when the fragment is created, and every
     * later call returns that same object.
     */
    public static PelriTecGuestBindFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final PelriTecGuestBindFragment INSTANCE = new PelriTecGuestBindFragment();

        public static PelriTecGuestBindFragment getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be set before initViews, which resolves every view id through hostActivity.
        hostActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_forget_pwd_layout"),
                container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start of a showing clears; a return to the app keeps what was typed.
        if (!isFirstStart()) {
            return;
        }
        phoneEdit.setText("");
        verCodeEdit.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // 获取界面元素并初始化
    public final void initViews(View view) {
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_title"));
        backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_back"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_phone"));
        verCodeEdit = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_ver_phone"));
        getCodeButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_obtain_ver_code_btn"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_obtain_ver_code_progress"));
        nextButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_ver_next_step"));

        // Bound to the main looper, so messages posted from the code button's callback are handled
        // on the UI thread; it is rebuilt each time the view is created.
        handler = new GuestBindCountDownHandler(this, Looper.getMainLooper());
        setupListeners();
    }

    public final void setupListeners() {
        // The title and the phone hint come from string resources looked up by name at run time.
        titleView.setText(ResourceUtils.getStringId(hostActivity, "ly_user_center_bind_phone"));
        phoneEdit.setHint(ResourceUtils.getStringId(hostActivity, "ly_input_bind_phone"));
        phoneEdit.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        // Phone entry is limited to 11 characters of phone-type input and the code to 8; the
        // afterTextChanged check below acts only when the phone reaches exactly that cap of 11.
        phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        verCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each guide dialog is dismissed only if it is currently added, so one tap closes
                // the whole bind flow and never dismisses a dialog that isn't showing.
                if (PelriTecGuidebindFragment.getInstance().isAdded()) {
                    PelriTecGuidebindFragment.getInstance().dismiss();
                }
                if (PelriTecApproveGuidebindFragment.getInstance().isAdded()) {
                    PelriTecApproveGuidebindFragment.getInstance().dismiss();
                }
                PelriTecGuestBindFragment.this.dismiss();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit but does nothing unless the text length is exactly 11.
                if (11 == s.toString().length()) {
                    if (!hasPhone(PelriTecGuestBindFragment.this)) {
                        ToastUtil.showToast(getHostActivity(PelriTecGuestBindFragment.this),
                                getString(ResourceUtils.getStringId(getHostActivity(PelriTecGuestBindFragment.this),
                                        "ly_sign_invaild_phone")));
                    }
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone stops here with a toast and focus back on the phone field, before
                // any request is sent.
                if (!hasPhone(PelriTecGuestBindFragment.this)) {
                    ToastUtil.showToast(getHostActivity(PelriTecGuestBindFragment.this),
                            getPhoneRequiredTip(PelriTecGuestBindFragment.this));
                    getPhoneEdit(PelriTecGuestBindFragment.this).requestFocus();
                    return;
                }

                getVerCodeEdit(PelriTecGuestBindFragment.this).requestFocus();
                // The button is disabled and blanked and the progress bar shown while the request
                // runs, so a second tap cannot send another code.
                getCodeButton(PelriTecGuestBindFragment.this).setEnabled(false);
                getCodeButton(PelriTecGuestBindFragment.this).setText("");
                getProgressBar(PelriTecGuestBindFragment.this).setVisibility(View.VISIBLE);

                PelriTecApiClient api = PelriTecApiClient.getInstance();
                final String phone = getPhoneEdit(PelriTecGuestBindFragment.this).getText().toString();
                // The 1 is passed through unchanged; verifySmsCode below is given the same value.
                api.sendSmsCode(phone, 1, new ResultCallback() {
                    @Override
                    public void onResult(PelriTecResult ret, Bundle info) {
                        // The result may arrive off the UI thread, so all view changes are posted
                        // through runOnUiThread.
                        getHostActivity(PelriTecGuestBindFragment.this).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 设置是否可重复获取验证码按钮
                                getCodeButton(PelriTecGuestBindFragment.this).setText("获取验证码");
                                // Restored whatever the outcome, so a failed request can be
                                // retried at once.
                                getCodeButton(PelriTecGuestBindFragment.this).setEnabled(true);
                                getProgressBar(PelriTecGuestBindFragment.this).setVisibility(View.GONE);
                                if (ret.isOK()) {
                                    // 显示验证码已发送到手机
                                    ToastUtil.showToast(getHostActivity(PelriTecGuestBindFragment.this),
                                            getHostActivity(PelriTecGuestBindFragment.this).getString(ResourceUtils.getStringId(
                                                    getHostActivity(PelriTecGuestBindFragment.this),
                                                    "ly_forget_pwd_send_verification_code_suc")));
                                    // 倒计时
                                    Message msg = new Message();
                                    // what=1 is the message type onDetach removes; arg1 carries
                                    // the starting value 60.
                                    msg.what = 1;
                                    msg.arg1 = 60;
                                    getHandler(PelriTecGuestBindFragment.this).sendMessage(msg);
                                } else {
                                    // On failure the result's own message is shown as is.
                                    ToastUtil.showToast(getHostActivity(PelriTecGuestBindFragment.this), ret.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPhone(PelriTecGuestBindFragment.this)) {
                    ToastUtil.showToast(getHostActivity(PelriTecGuestBindFragment.this),
                            getPhoneRequiredTip(PelriTecGuestBindFragment.this));
                    getPhoneEdit(PelriTecGuestBindFragment.this).requestFocus();
                    return;
                }

                // Checks run phone first, then code; each failure focuses the field that needs
                // input and returns before the loading dialog is shown.
                if (!hasVerCode(PelriTecGuestBindFragment.this)) {
                    ToastUtil.showToast(getHostActivity(PelriTecGuestBindFragment.this),
                            getString(ResourceUtils.getStringId(getHostActivity(PelriTecGuestBindFragment.this),
                                    "ly_forget_pwd_invaild_ver_code")));
                    getVerCodeEdit(PelriTecGuestBindFragment.this).requestFocus();
                    return;
                }

                // Dismissed at the start of the callback's UI work on both outcomes.
                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(getHostActivity(PelriTecGuestBindFragment.this));
                dialog.show();

                PelriTecApiClient api = PelriTecApiClient.getInstance();
                // The phone is sent as typed here but trimmed when it is stored below.
                api.verifySmsCode(getPhoneEdit(PelriTecGuestBindFragment.this).getText().toString(),
                        getVerCodeEdit(PelriTecGuestBindFragment.this).getText().toString(), 1, new ResultCallback() {
                            @Override
                            public void onResult(PelriTecResult ret, Bundle info) {
                                getHostActivity(PelriTecGuestBindFragment.this).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        if (ret.isOK()) {
                                            // PelriTecGuestPwdFragment sends mLastVerCode with its
                                            // request and stores mLastVerPhone as the mobile on
                                            // success. The phone is trimmed and the code is kept
                                            // as typed.
                                            PelriTecMainActivity.mLastVerPhone = getPhoneEdit(PelriTecGuestBindFragment.this)
                                                    .getText().toString().trim();
                                            PelriTecMainActivity.mLastVerCode = getVerCodeEdit(PelriTecGuestBindFragment.this)
                                                    .getText().toString();
                                            // The password fragment is shown through the host's
                                            // fragment manager first; then the user center, the
                                            // guide dialogs and this fragment are dismissed, the
                                            // first three only if still added.
                                            PelriTecGuestPwdFragment.getInstance().show(
                                                    getHostActivity(PelriTecGuestBindFragment.this).getFragmentManager(), null);
                                            if (PelriTecUserCenterFragment.getInstance().isAdded()) {
                                                PelriTecUserCenterFragment.getInstance().dismiss();
                                            }
                                            if (PelriTecGuidebindFragment.getInstance().isAdded()) {
                                                PelriTecGuidebindFragment.getInstance().dismiss();
                                            }
                                            if (PelriTecApproveGuidebindFragment.getInstance().isAdded()) {
                                                PelriTecApproveGuidebindFragment.getInstance().dismiss();
                                            }
                                            PelriTecGuestBindFragment.this.dismiss();
                                        } else {
                                            ToastUtil.showToast(getHostActivity(PelriTecGuestBindFragment.this), ret.getMsg());
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public void onDetach() {
        // Drops any queued what=1 message so none is delivered to this fragment after it leaves
        // its activity.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        super.onDetach();
    }

    /**
     * Replaces the code button's label; the static setCountDownText wrapper forwards here.
     */
    public final void setCountDownText(String countDown) {
        getCodeButton.setText(countDown);
    }

    /**
     * Tests the untrimmed text with SignUtils.isEmpty; no length or format check is made here.
     */
    public final boolean hasPhone() {
        String phone = phoneEdit.getText().toString();
        return !SignUtils.isEmpty(phone);
    }

    /**
     * Same test for the code field; the 8-character filter is the only limit on its length.
     */
    public final boolean hasVerCode() {
        String verCode = verCodeEdit.getText().toString();
        return !SignUtils.isEmpty(verCode);
    }
}
