/*
 * Lets a user who already has a real-name record replace the ID number on it. It shows the current
 * name and number passed in through the fragment arguments, checks the typed name, old number and
 * new number on the device, and only then calls the API client's changeCardNumber. onCreateView
 * inflates the layout and calls bindViews, which looks up each view and then calls setupListeners,
 * so views are bound before listeners touch them. The submit handler runs its checks in a fixed
 * order, stops at the first failure and focuses the field that failed. A loading dialog blocks the
 * screen until the callback dismisses it.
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
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;

import java.util.Calendar;

/**
 * description:修改实名认证界面
 */
public class PelriTecApproveEditFragment extends BaseDialogFragment {

    public Activity activity;
    public ImageView backButton;
    public TextView oldNameView;
    public TextView oldNumView;
    public EditText cardNameInput;
    public EditText cardNumInput;
    public EditText newCardNumInput;
    public Button submitButton;
    /**
     * Arguments are read in onCreateView; setupListeners expects the keys name and num here for
     * the read-only current values.
     */
    public Bundle args;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // Must run before bindViews, because setupListeners reads the name and num entries from
        // this bundle.
        args = getArguments();
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "cx_fragment_approve_edit_layout"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_back"));
        oldNameView = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_old_name"));
        oldNumView = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_old_num"));
        cardNameInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_inputpwd_cardName"));
        cardNumInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_inputpwd_cardNum"));
        newCardNumInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_inputpwd_cardNum_New"));
        submitButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "cx_approve_button_submit"));
        setupListeners();
    }

    public final void setupListeners() {
        oldNameView.setText(args.getString("name"));
        oldNumView.setText(args.getString("num"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token comes from the in-memory session here, not from saved preferences.
                String token = SdkState.UserSession.getToken();
                String cardName = cardNameInput.getText().toString().trim();
                String cardNum = cardNumInput.getText().toString().trim();
                String cardNumNew = newCardNumInput.getText().toString().trim();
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
                if (!isValidIdCard(cardNumNew)) {
                    ToastUtil.showToast(activity, "请输入正确格式身份证号");
                    newCardNumInput.requestFocus();
                    return;
                }
                // Only the new number is checked for adulthood; the old number only has to be well
                // formed.
                if (!isAdult(cardNumNew)) {
                    ToastUtil.showToast(activity, "本游戏不对未成年人开放");
                    newCardNumInput.requestFocus();
                    return;
                }
                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
                // Not cancelable, so the user cannot leave while the request is pending; each
                // callback path dismisses it first.
                dialog.setCancelable(false);
                dialog.show();
                PelriTecApiClient.getInstance().changeCardNumber(token, cardName, cardNum, cardNumNew,
                        new ResultCallback() {
                            @Override
                            public void onResult(PelriTecResult ret, Bundle extras) {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    // Marks the session as identified so the user counts as
                                    // verified without another request.
                                    SdkState.UserSession.setIdentify("1");
                                    ToastUtil.showToast(activity, "提交成功");
                                    PelriTecApproveEditFragment.this.dismiss();
                                } else {
                                    // Falls back to a fixed failure text when the server message
                                    // is empty.
                                    ToastUtil.showToast(activity, TextUtils.isEmpty(ret.getMsg()) ? "提交失败" : ret.getMsg());
                                }
                            }
                        });
            }
        });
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
     * Accepts only 18-character numbers: a nonzero first digit and five more digits, a year from
     * 1900 to 2099, month 01 to 12, day 01 to 31, three digits, and a final digit or x/X. Calendar
     * validity, such as 31 February, is not checked. Empty input is rejected before matching.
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
        // matches() tests the whole string, so every character must fall in the common CJK
        // ideograph range; spaces, dots or Latin letters make the name invalid.
        String regExp = "[\\u4e00-\\u9fa5]+";
        if (TextUtils.isEmpty(name) || !name.matches(regExp)) {
            return false;
        }
        return true;
    }

    /**
     * Treats the holder as adult once the current time passes 23:59 on the eighteenth birthday
     * taken from the number; any length other than 15 or 18 counts as not adult.
     */
    public final boolean isAdult(String IDNO) {
        boolean isAdult = true;
        boolean isBad = (15 == IDNO.length() || 18 == IDNO.length()) ? false : true;
        if (TextUtils.isEmpty(IDNO) || isBad) {
            return false;
        }
        // For an 18-character number this takes characters 7 to 14, the yyyyMMdd birth date, and
        // drops the three sequence digits and the check character.
        String birthday = IDNO.substring(6, IDNO.length() - 4);
        Calendar adult = Calendar.getInstance();
        // The year gets 18 added and the month gets 1 subtracted because Calendar months start at
        // zero, so month digits 03 become index 2; seconds and milliseconds keep the current
        // time's values.
        adult.set(Integer.parseInt(birthday.substring(0, 4)) + 18
                , Integer.parseInt(birthday.substring(4, 6)) - 1
                , Integer.parseInt(birthday.substring(6))
                , 23, 59);

        // A negative value means the evening of the eighteenth birthday is still in the future.
        long time = System.currentTimeMillis() - adult.getTimeInMillis();
        if (0 > time) {
            isAdult = false;
        }
        return isAdult;
    }
}
