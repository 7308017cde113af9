/*
 * Shows a phone-binding dialog: the user enters a phone number, requests an SMS code, and then
 * submits the number with the code for server verification. bindViews looks up the views, builds a
 * BindCountDownHandler on the main looper with this fragment, and calls setListeners, which sets
 * the texts, input limits and click handlers. A successful code request posts a what=1 message
 * carrying 60 to that handler, and onDetach removes any pending what=1 messages. A successful
 * verification updates the session, logs out, shows the fast-join dialog, and closes the user
 * center and this dialog.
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
import android.support.v4.BindCountDownHandler;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.SdkState;
import android.support.v4.SdkGameLifecycle;
import android.support.v4.PelriTecApiClient;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

/**
 * 绑定手机界面
 */
public class PelriTecBindFragment extends BaseDialogFragment {
    public TextView titleText;
    public ImageView backIcon;
    public EditText phoneEdit;
    public Button obtainCodeButton;
    public EditText verCodeEdit;
    public ProgressBar progressBar;
    public Button nextButton;
    /**
     * Created in bindViews; onDetach clears its queued what=1 messages.
     */
    public Handler handler;
    public Activity activity;
    /**
     * Toast text for an empty phone field, shared by the code button and the submit button.
     */
    public String phoneHint = "请填写要绑定的手机号";

    /**
     * Returns the one shared instance, so every showing reuses this fragment object.
     */
    public static PelriTecBindFragment getInstance() {
        return PelriTecBindFragment.InstanceHolder.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = this.getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(this.getActivity(), "cx_fragment_forget_pwd_layout"), container, false);
        bindViews(view);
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

    public final void bindViews(View contentView) {
        titleText = contentView.findViewById(ResourceUtils.getViewId(activity, "cx_forget_pwd_title"));
        backIcon = contentView.findViewById(ResourceUtils.getViewId(activity, "cx_forget_pwd_back"));
        phoneEdit = contentView.findViewById(ResourceUtils.getViewId(activity, "cx_forget_pwd_phone"));
        verCodeEdit = contentView.findViewById(ResourceUtils.getViewId(activity, "cx_ver_phone"));
        obtainCodeButton = contentView.findViewById(ResourceUtils.getViewId(activity, "cx_obtain_ver_code_btn"));
        progressBar = contentView.findViewById(ResourceUtils.getViewId(activity, "cx_obtain_ver_code_progress"));
        nextButton = contentView.findViewById(ResourceUtils.getViewId(activity, "cx_ver_next_step"));
        // Bound to the main looper, so its messages are handled on the UI thread wherever they are
        // posted from.
        handler = new BindCountDownHandler(this, Looper.getMainLooper());
        setListeners();
    }

    public final void setListeners() {
        // The inflated layout's title and phone hint are replaced here with bind-phone strings.
        titleText.setText(ResourceUtils.getStringId(activity, "ly_user_center_bind_phone"));
        phoneEdit.setHint(ResourceUtils.getStringId(activity, "ly_input_bind_phone"));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Limits the phone to 11 characters and the code to 8; the length filters drop input
        // beyond those limits.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        verCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Runs on each edit that leaves exactly 11 characters, for example typing the 11th
                // digit; shorter text does nothing.
                if (11 == edit.toString().length()) {
                    // 要做号码合法性判断
                    if (!isPhoneFilled()) {
                        ToastUtil.showToast(
                                activity,
                                getString(ResourceUtils.getStringId(activity, "ly_sign_invaild_phone")));
                    }
                }
            }
        });
        obtainCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPhoneFilled tests only that the field is non-empty, so any non-empty text is
                // accepted here.
                if (!isPhoneFilled()) {
                    ToastUtil.showToast(activity, phoneHint);
                    phoneEdit.requestFocus();
                    return;
                }
                // The button stays disabled and blank with the progress bar visible until the
                // callback restores it, which blocks a second request while one is pending.
                progressBar.setVisibility(View.VISIBLE);
                verCodeEdit.requestFocus();
                obtainCodeButton.setEnabled(false);
                obtainCodeButton.setText("");
                // Sends the raw, untrimmed phone text.
                PelriTecApiClient.getInstance().sendSmsCode(phoneEdit.getText().toString(), 1, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult ret, final Bundle info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button is restored before the result is checked, so it is
                                // clickable again after both success and failure.
                                obtainCodeButton.setText("获取验证码");
                                obtainCodeButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                                if (ret.isOK()) {
                                    ToastUtil.showToast(
                                            activity,
                                            activity.getString(ResourceUtils.getStringId(activity, "ly_forget_pwd_send_verification_code_suc")));
                                    // A what=1 message with 60 in arg1 goes to the
                                    // BindCountDownHandler; onDetach removes any that are still
                                    // queued.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 60;
                                    handler.sendMessage(msg);
                                } else {
                                    ToastUtil.showToast(activity, ret.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });

        // The submit button gets a finish label, so this single step both verifies the code and
        // completes the binding.
        nextButton.setText(ResourceUtils.getStringId(activity, "ly_finish"));
        // 提交修改
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the code, so the first empty field gets the toast
                // and the focus.
                if (!isPhoneFilled()) {
                    ToastUtil.showToast(activity, phoneHint);
                    phoneEdit.requestFocus();
                    return;
                }
                if (!hasVerCodeInput()) {
                    ToastUtil.showToast(activity,
                            getString(ResourceUtils.getStringId(activity, "ly_forget_pwd_invaild_ver_code")));
                    verCodeEdit.requestFocus();
                    return;
                }
                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
                dialog.show();
                // Phone and code are sent untrimmed, along with the activity.
                PelriTecApiClient.getInstance().verifyMobileCode(activity, phoneEdit.getText().toString(), verCodeEdit.getText().toString(), new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult ret, final Bundle info) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    // Reads the phone field again when the result arrives, so the
                                    // session stores whatever the field holds at that moment.
                                    SdkState.UserSession.setMobile(phoneEdit.getText().toString());
                                    // Trial status is set to 0 once a phone is bound.
                                    SdkState.UserSession.setIsTrial(0);
                                    ToastUtil.showToast(activity, activity.getString(ResourceUtils.getStringId(activity, "ly_user_center_bind_phone_success")));
                                    // The fast-join dialog is shown after logout, on the fragment
                                    // manager of SdkGameLifecycle.currentActivity rather than this
                                    // fragment's activity.
                                    SdkGameLifecycle.getInstance().logout(activity);
                                    PelriTecFastJoinFragment.getInstance().show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);
                                    // The isAdded check makes the dismiss run only while the user
                                    // center dialog is attached.
                                    if (PelriTecUserCenterFragment.getInstance().isAdded()) {
                                        PelriTecUserCenterFragment.getInstance().dismiss();
                                    }
                                    PelriTecBindFragment.this.dismiss();
                                } else {
                                    ToastUtil.showToast(activity, ret.getMsg());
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
        // Clearing queued what=1 messages here keeps the handler from delivering more countdown
        // updates after the fragment detaches.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        super.onDetach();
    }

    /**
     * Writes straight to the code button, so like any view update it has to run on the UI thread.
     */
    public final void setCountDownText(String countDown) {
        this.obtainCodeButton.setText(countDown);
    }

    /**
     * True for any non-empty text; SignUtils.isEmpty decides what counts as empty.
     */
    public final boolean isPhoneFilled() {
        String phone = this.phoneEdit.getText().toString();
        return !SignUtils.isEmpty(phone);
    }

    /**
     * Same rule as isPhoneFilled, applied to the verification code field.
     */
    public final boolean hasVerCodeInput() {
        String verCode = this.verCodeEdit.getText().toString();
        return !SignUtils.isEmpty(verCode);
    }

    public static class InstanceHolder {
        /**
         * Created once when InstanceHolder is first initialized, which the JVM does thread-safely.
         */
        public static final PelriTecBindFragment INSTANCE = new PelriTecBindFragment();

        public static PelriTecBindFragment getInstance() {
            return INSTANCE;
        }
    }
}
