/*
 * Collects a real name and ID number and submits them in one of two ways. When isTrialIndentify is
 * set, it attaches the identity to the logged-in account through submitRealNameWithToken.
 * Otherwise it logs in through loginWithCard with the static uName and uPwd plus the identity,
 * then records the user and closes the sign-in screens. The fragment is one shared instance, so
 * the flags and static credentials that callers set before show() stay in effect across showings
 * until a successful trial submit clears the flags. Views are bound in onCreateView, listeners are
 * attached right after, and onStart clears the inputs on each showing.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import java.util.Calendar;

/**
 * 实名认证界面
 */
public class PelriTecApproveFragment extends BaseDialogFragment {

    /**
     * Credentials for the non-trial path; callers must set them before the user submits, since
     * loginWithCard reads them directly.
     */
    public static String uName;
    public static String uPwd;
    public Activity activity;
    public ImageView backButton;
    public TextView msgView;
    public EditText cardNameInput;
    public EditText cardNumInput;
    public Button submitButton;
    /**
     * Selects the trial branch in the submit handler; it is cleared only after a successful trial
     * submission.
     */
    public boolean isTrialIndentify = false;
    /**
     * When true, neither the back key nor the back button closes the dialog. It is read in
     * onCreateView, so it must be set before the view is created.
     */
    public boolean isBack = false;

    public static PelriTecApproveFragment getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The holder class yields one lazily created instance, and each getInstance call returns that
     * same fragment, so its fields persist between uses.
     */
    public static class InstanceHolder {
        public static final PelriTecApproveFragment INSTANCE = new PelriTecApproveFragment();

        public static PelriTecApproveFragment get() {
            return INSTANCE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "cx_fragment_approve_layout"), container, false);
        bindViews(view);
        if (isBack) {
            // Returning true for the back key consumes it, so the dialog stays open; other keys
            // pass through.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return view;
    }

    public final void bindViews(View view) {
        backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_back"));
        msgView = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_msg"));
        cardNameInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_inputpwd_cardName"));
        cardNumInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_inputpwd_cardNum"));
        submitButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_button_submit"));
        setupListeners();
    }

    public final void setupListeners() {
        if (isBack) {
            // Hidden together with the key listener, so the only way out is a successful
            // submission.
            backButton.setVisibility(View.GONE);
        }
        String msg = "<html><body>尊敬的游戏用户：<br>你好，根据中华人民共和国文化部<font color=\"#DC143C\">《互联网文化管理暂行规定》</font>和<font color=\"#DC143C\">《网络游戏暂行办法》</font>对于移动游戏市场的相关规定及要求，游戏用户需要登记如下个人信息：</body></html>";
        // Html.fromHtml renders the line breaks and the colored font spans of the notice text.
        msgView.setText(Html.fromHtml(msg));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read from saved preferences with an empty default, unlike the edit
                // screen, which reads it from the session.
                String token = PrefsUtil.getString(activity, "token", "");
                String cardName = cardNameInput.getText().toString().trim();
                String cardNum = cardNumInput.getText().toString().trim();
                if (!isValidName(cardName)) {
                    ToastUtil.showToast(activity, "真实姓名不合法");
                    cardNameInput.requestFocus();
                    return;
                }
                if (!isValidIdCard(cardNum)) {
                    ToastUtil.showToast(activity, "请输入正确格式身份证号");
                    cardNumInput.requestFocus();
                    return;
                }
                // The adult check runs only after the format check, so it always receives an
                // 18-character number.
                if (!isAdult(cardNum)) {
                    ToastUtil.showToast(activity, "本游戏不对未成年人开放");
                    cardNumInput.requestFocus();
                    return;
                }
                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
                // Blocks the screen until the callback; both branches dismiss it before anything
                // else.
                dialog.setCancelable(false);
                dialog.show();
                if (isTrialIndentify) {
                    PelriTecApiClient.getInstance().submitRealNameWithToken(token, cardName, cardNum,
                            new ResultCallback() {
                                @Override
                                public void onResult(PelriTecResult ret, Bundle extras) {
                                    dialog.dismiss();
                                    if (ret.isOK()) {
                                        // Resets both flags so the next showing of this shared
                                        // instance starts in plain login mode with a back button.
                                        isTrialIndentify = false;
                                        isBack = false;
                                        SdkState.UserSession.setIdentify("1");
                                        ToastUtil.showToast(activity, "提交成功");
                                        PelriTecApproveFragment.this.dismiss();
                                    } else {
                                        ToastUtil.showToast(activity, TextUtils.isEmpty(ret.getMsg()) ? "提交失败" : ret.getMsg());
                                    }
                                }
                            });
                } else {
                    PelriTecApiClient.getInstance().loginWithCard(uName, uPwd, cardNum, cardName,
                            new ResultCallback() {
                                @Override
                                public void onResult(PelriTecResult ret, Bundle extras) {
                                    dialog.dismiss();
                                    if (ret.isOK()) {
                                        //登录成功
                                        PrefsUtil.putString(activity, "uname", uName);
                                        ToastUtil.showToast(activity, PelriTecApproveFragment.this.getString(ResourceUtils.getStringId(activity,
                                                "ly_unbind_tip")));
                                        // Hands the result and extras to the main activity to
                                        // record the logged-in user before the screens close.
                                        PelriTecMainActivity.updateUser(activity, ret, extras);
                                        // Both login screens are shared instances too; isAdded
                                        // guards against dismissing one that is not showing.
                                        if(PelriTecFastJoinFragment.getInstance().isAdded()){
                                            PelriTecFastJoinFragment.getInstance().dismiss();
                                        }
                                        if(PelriTecSignInFragment.getInstance().isAdded()){
                                            PelriTecSignInFragment.getInstance().dismiss();
                                        }
                                        PelriTecApproveFragment.this.dismiss();
                                    } else {
                                        // The non-trial branch shows the server message as is,
                                        // with no fallback text.
                                        ToastUtil.showToast(activity, ret.getMsg());
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears earlier input each time the dialog starts, since the same instance is reused.
        cardNameInput.setText("");
        cardNumInput.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Same whole-string 18-character pattern as the edit screen; empty input is rejected before
     * the regex runs.
     */
    public final boolean isValidIdCard(String cardNumber) {
        String regex = "^[1-9][0-9]{5}(19[0-9]{2}|20[0-9]{2})(0[1-9]|1[0-2])" +
                "(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$";
        if (SignUtils.isEmpty(cardNumber) || !cardNumber.matches(regex)) {
            return false;
        }
        return true;
    }

    //判断真实姓名是否合法
    public final boolean isValidName(String name) {
        String regExp = "[\\u4e00-\\u9fa5]+";
        if (TextUtils.isEmpty(name) || !name.matches(regExp)) {
            return false;
        }
        return true;
    }

    /**
     * Same birthday rule as the edit screen: the holder is adult once the current time passes
     * 23:59 on the day they turn 18. A null or empty string, or a length other than 15 or 18,
     * returns false.
     */
    public final boolean isAdult(String IDNO) {
        boolean isAdult = true;
        if (TextUtils.isEmpty(IDNO) || (15 != IDNO.length() && 18 != IDNO.length())) {
            return false;
        }
        // For an 18-character number this is the eight-digit yyyyMMdd block after the six-digit
        // area code.
        String birthday = IDNO.substring(6, IDNO.length() - 4);
        Calendar adult = Calendar.getInstance();
        adult.set(Integer.parseInt(birthday.substring(0, 4)) + 18
                , Integer.parseInt(birthday.substring(4, 6)) - 1
                , Integer.parseInt(birthday.substring(6))
                , 23, 59);

        long time = System.currentTimeMillis() - adult.getTimeInMillis();
        if (0 > time) {
            isAdult = false;
        }
        return isAdult;
    }
}
