/*
 * Presents the account login screen and its alternatives: password login, device login by a stored
 * cid, forgotten password and sign-up. initViews prefills the account either from a one-time value
 * handed over by the host PelriTecMainActivity or from the stored "uname" preference. It then
 * applies hints and length limits from SdkState's user limits and reads the cid list that decides
 * what the guest button does. Both login paths show a non-cancelable loading dialog and call
 * PelriTecApiClient. On success they pass the result to the host's updateUser; on failure they
 * show the returned message. Navigation goes through host methods, so the fragment must be
 * attached to PelriTecMainActivity.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.app.FragmentActivity;
import android.support.v4.UserInfoLoader;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class PelriTecAccountLoginFragment extends BaseFragment {

    public FragmentActivity activity;

    public EditText phoneEdit;
    public EditText pwdEdit;

    public ImageView phoneClear;
    public ImageView pwdClear;

    public Button loginButton;
    public TextView forgetPwdText;
    public Button guestButton;
    public Button signButton;
    /**
     *  需要显示返回按钮
     */
    public static boolean isShowBack = false;

    /**
     * Cids read from the local file. The list is null when the file is absent and empty when the
     * file's first line is blank.
     */
    public List<String> accountCids;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ly_fragment_account_login"), container, false);
        initViews(view,getActivity());
        return view;
    }

    public final void initViews(View view, FragmentActivity activity) {
        this.activity = activity;
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "ly_login_phone"));
        pwdEdit = (EditText) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_login_pwd"));
        TextView account_TextView = (TextView)view.findViewById(ResourceUtils.getViewId(this.activity, "ly_account_Messages"));
        // The loader is given the text view and the key "wechatMsg"; what it shows there is up to
        // UserInfoLoader.
        UserInfoLoader mWechatLoader = new UserInfoLoader(this.activity,"wechatMsg");
        mWechatLoader.display(account_TextView);

        // A last account handed over by the host takes priority and is used only once. Both host
        // fields are cleared right after use, so a later recreation falls back to the stored user
        // name.
        if(!SignUtils.isEmpty(((PelriTecMainActivity)this.activity).mLastAccount)){
            // With HideReturnsTransformationMethod, the handed-over password is shown as plain
            // text instead of masked.
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            phoneEdit.setText(((PelriTecMainActivity)this.activity).mLastAccount);
            pwdEdit.setText(((PelriTecMainActivity)this.activity).mLastPwd);
            ((PelriTecMainActivity)this.activity).mLastPwd = null;
            ((PelriTecMainActivity)this.activity).mLastAccount = null;
        }else {
            // 本地已经存储了用户名 直接设置进去
            String userName = PrefsUtil.getString(this.activity, "uname", "");
            // The "uname" preference is written only after a successful password login, so this is
            // the last account that logged in that way.
            if(!SignUtils.isEmpty(userName)){
                phoneEdit.setText(userName);
            }
        }

        phoneClear = (ImageView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_login_phone_clear"));
        pwdClear = (ImageView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_login_pwd_clear"));
        loginButton = (Button) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_account_login_login"));
        forgetPwdText = (TextView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_account_login_forgetpwd"));
        forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        guestButton = (Button) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_account_login_guest_login"));
        signButton = (Button) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_account_login_sign"));
        ImageView back = (ImageView)view.findViewById(ResourceUtils.getViewId(this.activity, "ly_login_back"));


        if (isShowBack) {
            back.setImageResource(ResourceUtils.getDrawableId(this.activity, "ly_back_selector"));
            ViewGroup.LayoutParams param = back.getLayoutParams();
            // The 24dp size is converted to pixels for the current screen density and set on both
            // dimensions.
            param.height = SignUtils.dp2px(this.activity, 24f);
            param.width = SignUtils.dp2px(this.activity, 24f);
            back.setLayoutParams(param);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PelriTecAccountLoginFragment.this.activity.onBackPressed();
                }
            });
        }

        setupListeners();

        // Hints fall back to built-in texts when the user-limit tips are empty; the login toasts
        // reuse the same texts.
        phoneEdit.setHint(TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getUnameTip()) ?
                "请输入用户名/邮箱" : SdkState.UserSession.getUserLimit().getUnameTip());
        pwdEdit.setHint(TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getPwdTip()) ?
                "密码长度6到20位" : SdkState.UserSession.getUserLimit().getPwdTip());

        // Length filters stop typing past the maximum. The password minimum is checked only at
        // login, by checkPwdValid.
        phoneEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(SdkState.UserSession.getUserLimit().getUnameLenMax())});

        pwdEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(SdkState.UserSession.getUserLimit().getPwdLenMax())});

        accountCids = loadCidList();
        // A non-empty cid list hides sign-up and turns the guest button into an account chooser.
        if (accountCids != null && accountCids.size() > 0) {
            signButton.setVisibility(View.GONE);
            guestButton.setText("选择账号");
        }
    }

    public final void setupListeners() {
        phoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });

        pwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEdit.setText("");
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty account is reported first, then an invalid password; either one stops
                // the request.
                if (!checkPhoneFilled()) {
                    ToastUtil.showToast(activity, TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getUnameTip()) ?
                            "请输入用户名/邮箱" : SdkState.UserSession.getUserLimit().getUnameTip());
                    return;
                }
                if (!checkPwdValid()) {
                    ToastUtil.showToast(activity, TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getPwdTip()) ?
                            "密码长度6到20位" : SdkState.UserSession.getUserLimit().getPwdTip());
                    return;
                }

                // Not cancelable, so the dialog stays until the callback dismisses it, whatever
                // the result.
                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
                dialog.setCancelable(false);
                dialog.show();

                // The account is final so the callback can save it. It is stored under "uname"
                // only when login succeeds.
                final String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                PelriTecApiClient.getInstance().login(phone, pwd, new ResultCallback() {
                    @Override
                    public void onResult(PelriTecResult ret, Bundle ext) {
                        dialog.dismiss();
                        if (ret.isOK()) {//登录成功
                            PrefsUtil.putString(activity, "uname",phone);
                            ((PelriTecMainActivity) activity).updateUser(ret, ext);
                        } else {
                            ToastUtil.showToast(activity, ret.getMsg());
                        }
                    }
                });
            }
        });

        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PelriTecMainActivity) activity).goToForGetPwdFragment();
            }
        });

        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as in initViews: with stored cids the user picks one; otherwise a
                // device login runs with a null cid.
                if (accountCids != null && accountCids.size() > 0) {
                    showCidDialog(accountCids);
                } else {
                    loginByCid(null);
                }
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed account is carried to the sign-up screen through a static field on the
                // host, and only if something was typed.
                if(!SignUtils.isEmpty(phoneEdit.getText().toString())){
                    PelriTecMainActivity.mLastLoginAccount = phoneEdit.getText().toString();
                }
                ((PelriTecMainActivity) activity).goToSignInFragment();
            }
        });
    }

    public final boolean checkPhoneFilled() {
        String phoneNo = phoneEdit.getText().toString();
        return !SignUtils.isEmpty(phoneNo);
    }

    /**
     * Length is checked against both bounds from the user limits. With bounds 6 and 20, "abc"
     * fails, "abcdef" passes and a 21-character entry fails.
     */
    public final boolean checkPwdValid() {
        String pwd = pwdEdit.getText().toString();
        return !SignUtils.isEmpty(pwd)
                && pwd.length() >= SdkState.UserSession.getUserLimit().getPwdLenMin()
                && pwd.length() <= SdkState.UserSession.getUserLimit().getPwdLenMax();
    }

    /**
     * Returns without showing anything for a null or empty list.
     */
    public final void showCidDialog(final List<String> cids) {
        if (cids == null || cids.size() == 0) {
            return;
        }
        int length = cids.size();
        CharSequence[] items = new CharSequence[length];
        // Labels are 1-based while the list is 0-based. Three cids give "账号1" to "账号3", and
        // tapping "账号2" logs in with cids.get(1).
        for (int i = 1; i <= length; i++) {
            items[i - 1] = "账号" + i;
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择账号")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loginByCid(cids.get(which));
                    }
                })
                .create()
                .show();
    }

    /**
     * Called both with a chosen cid and, when none are stored, with null.
     */
    public final void loginByCid(final String cid) {
        final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        PelriTecApiClient.getInstance().requestDeviceLoginById(cid, new ResultCallback() {
            @Override
            public void onResult(PelriTecResult ret, Bundle ext) {
                dialog.dismiss();
                if (ret.isOK()) {
                    // The cid is recorded in the host's static field only after a successful
                    // login, before the host updates the user.
                    PelriTecMainActivity.cid = cid;
                    ((PelriTecMainActivity) activity).updateUser(ret, ext);
                } else {
                    ToastUtil.showToast(activity, ret.getMsg());
                }
            }
        });
    }

    public final List<String> loadCidList() {
        String filePath = activity.getFilesDir().toString();
        // The file lives in a "pelritec" folder under the app's files directory, named by the md5
        // of the text "cid" plus ".txt".
        String fileName = filePath + "/pelritec/" + SignUtils.md5("cid") + ".txt";
        File file = new File(fileName);
        if (file.exists()) {
            List<String> cids = new ArrayList<String>();
            try {
                FileReader reader = new FileReader(file);
                BufferedReader bfReader = new BufferedReader(reader);

                String line = null;
                // Reading stops at the end of the file or at the first empty line. readLine
                // returns null at the end, and TextUtils.isEmpty is true for both null and an
                // empty line, so any lines after a blank one are ignored.
                while (!TextUtils.isEmpty(line = bfReader.readLine())) {
                    cids.add(line);
                }

                bfReader.close();
                reader.close();
            } catch (Exception e) {
                // Read errors are only printed, and the lines read so far are still returned.
                e.printStackTrace();
            }
            return cids;
        } else {
            return null;
        }
    }
}
