/*
 * Shows the login dialog, which the back key cannot close, and offers two ways in: username and
 * password, or a device login by a stored id through the fast-join text and guest button. It also
 * links to the service, account-list, forgot-password and sign-up dialogs. onCreateView picks one
 * of two layouts depending on whether an earlier successful login saved a username, then bindViews
 * looks up the views and hands off to bindListeners, which relies on those fields being set. Both
 * login paths show a loading dialog and call PelriTecApiClient with a ResultCallback. On success
 * they pass the result to PelriTecMainActivity.updateUser and close this dialog; on failure they
 * toast the server message.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.ResultCallback;
import android.support.v4.UserInfoLoader;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.ThreadPoolManager;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelritec.game.view.AccountListFramentDialog;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Used as one shared instance through getInstance, so fields such as cids and savedUname live on
 * that object between showings and are reassigned each time the view is created.
 */
public class PelriTecFastJoinFragment extends BaseDialogFragment {

    public static PelriTecFastJoinFragment getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The static field is created once, when the holder class is first used, and get returns that
     * same object on every call.
     */
    public static class InstanceHolder {
        public static final PelriTecFastJoinFragment instance = new PelriTecFastJoinFragment();

        public static PelriTecFastJoinFragment get() {
            return instance;
        }
    }

    public TextView accountListText;
    public TextView serviceText;
    public EditText phoneInput;
    public EditText pwdInput;
    public TextView forgetPwdText; //忘记密码
    public TextView fastJoinText; //快速加入按钮文本
    public Button signButton;
    public Button loginButton;
    public Button guestButton;
    public TextView messagesText;
    public String savedUname;
    public Activity activity;

    public static boolean isVisibility = false;
    /**
     * Read only in bindListeners, where true makes the account-list entry visible; nothing in this
     * class assigns it.
     */
    public static boolean isQ = false;
    /**
     * Ids read by loadCids: null when the id file does not exist, and an empty list when the
     * file's first line is blank.
     */
    public List<String> cids;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // 存在旧账号，用新的布局
        View v = null;
        //获取用户名
        savedUname = PrefsUtil.getString(activity, "uname", "").trim();
        // A saved username selects the alternative layout; because of the trim, a name made only
        // of spaces counts as none.
        if (!SignUtils.isEmpty(savedUname)) {
            v = inflater.inflate(ResourceUtils.getLayoutId(activity, "cx_fragment_fast_join_gone"), container, false);
        } else {
            v = inflater.inflate(ResourceUtils.getLayoutId(activity, "cx_fragment_fast_join"), container, false);
        }
        bindViews(v);
        // Consumes the back key so it cannot close the dialog; returning false lets every other
        // key keep its default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Refills the saved username and moves focus to the password field; the password is
        // cleared on every start, so an earlier entry never reappears.
        if (!SignUtils.isEmpty(savedUname)) {
            phoneInput.setText(savedUname);
            pwdInput.requestFocus();
        }
        pwdInput.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public final void bindViews(View view) {

        serviceText = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_images_service"));
        accountListText = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_images_accountList"));
        phoneInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "cx_login_phone"));
        pwdInput = (EditText) view.findViewById(ResourceUtils.getViewId(activity, "cx_login_pwd"));
        fastJoinText = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_text_fast_join"));
        forgetPwdText = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "cx_account_login_forgetpwd"));
        signButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "cx_account_login_sign"));
        loginButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "cx_account_login_login"));
        guestButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "cx_account_button_guest"));
        messagesText = (TextView) view.findViewById(ResourceUtils.getViewId(activity, "ly_text_account_messages"));
        bindListeners();
    }

    /**
     * Must run after bindViews has assigned the view fields, since the setup below and every
     * handler read them.
     */
    public final void bindListeners() {

        if (isQ) {
            accountListText.setVisibility(View.VISIBLE);
        }
        Runnable hideAccountListRunnable = new Runnable() {
            @Override
            public void run() {
                if (AccountListFramentDialog.getInstance().isAdded()) {
                    AccountListFramentDialog.getInstance().dismiss();
                }
            }
        };
        // After 200 ms, closes the shared account-list dialog if it is currently added.
        ThreadPoolManager.instance.getScheduledExecutor().schedule(hideAccountListRunnable, 200, TimeUnit.MILLISECONDS);
        // With no saved username the fast-join text is hidden but keeps its space (INVISIBLE, not
        // GONE); the guest button offers the same action.
        if (SignUtils.isEmpty(savedUname)) {
            fastJoinText.setVisibility(View.INVISIBLE);
        }
        cids = loadCids();
        UserInfoLoader userInfoLoader = new UserInfoLoader(activity, "wechatMsg");
        userInfoLoader.display(messagesText);

        serviceText.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               PelriTecServicesFragment.getInstance().show(PelriTecFastJoinFragment.this
                                                               .activity.getFragmentManager(),
                                                       null);

                                           }
                                       }
        );

        accountListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示下拉
                AccountListFramentDialog.getInstance().show(PelriTecFastJoinFragment.this
                                .activity.getFragmentManager(),
                        null);
            }
        });

        //快速加入
        fastJoinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With stored ids the user first picks one; with none, a device login is sent with
                // a null id.
                if (cids != null && cids.size() > 0) {
                    chooseAccount(cids);
                } else {
                    loginWithCid(null);
                }
            }
        });
        //游客登录
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cids != null && cids.size() > 0) {
                    chooseAccount(cids);
                } else {
                    loginWithCid(null);
                }

            }
        });
        //忘记密码
        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the typed account to the next dialog through a static field; an empty
                // field leaves any earlier value there unchanged.
                if (!SignUtils.isEmpty(phoneInput.getText().toString())) {
                    PelriTecMainActivity.mLastLoginAccount = phoneInput.getText().toString();
                }
                PelriTecForgetPwdFragment.getInstance().show(PelriTecFastJoinFragment.this
                                .activity.getFragmentManager(),
                        null);
            }
        });
        //注册
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SignUtils.isEmpty(phoneInput.getText().toString())) {
                    PelriTecMainActivity.mLastLoginAccount = phoneInput.getText().toString();
                }
                PelriTecSignInFragment.getInstance().show(PelriTecFastJoinFragment.this
                                .activity.getFragmentManager(),
                        null);
            }
        });
        //登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Username is checked before password, so only the first failing field gets the
                // toast and focus.
                if (!isPhoneValid()) {
                    ToastUtil.showToast(activity, "请输入6—20位用户名");
                    phoneInput.requestFocus();
                    return;
                }

                if (!isPwdValid()) {
                    ToastUtil.showToast(activity, "请输入6—20位密码");
                    pwdInput.requestFocus();
                    return;
                }

                final LoadingDialog dialog = new LoadingDialog(activity);
                dialog.setCancelable(false);
                dialog.show();
                // Both values are trimmed exactly as the validators trimmed them, so the length
                // that was checked is the length sent.
                final String phone = phoneInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();

                ResultCallback result =
                        new ResultCallback() {
                            @Override
                            public void onResult(final PelriTecResult ret, Bundle extra) {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    // Only a successful login stores the typed name, which decides
                                    // the layout and the prefilled name the next time the view is
                                    // created.
                                    PrefsUtil.putString(activity, "uname", phone);
                                    PelriTecMainActivity.updateUser(activity, ret, extra);
                                    PelriTecFastJoinFragment.this.dismiss();
                                } else {
                                    ToastUtil.showToast(activity, ret.getMsg());
                                }
                            }
                        };
             PelriTecApiClient.getInstance().login(phone, pwd, result);
            }
        });
    }


    /**
     * Accepts a trimmed username whose length lies within the session limits, both ends inclusive;
     * with limits of 6 and 20, "abc" fails and "abcdef" passes.
     */
    public final boolean isPhoneValid() {
        String phone = phoneInput.getText().toString().trim();
        if (SignUtils.isEmpty(phone)
                || phone.length() < SdkState.UserSession.getUserLimit().getUnameLenMin()
                || phone.length() > SdkState.UserSession.getUserLimit().getUnameLenMax()) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as isPhoneValid, using the password limits from the session.
     */
    public final boolean isPwdValid() {
        String pwd = pwdInput.getText().toString().trim();
        if (SignUtils.isEmpty(pwd)
                || pwd.length() < SdkState.UserSession.getUserLimit().getPwdLenMin()
                || pwd.length() > SdkState.UserSession.getUserLimit().getPwdLenMax()) {
            return false;
        }
        return true;
    }

    //快速加入时读取 cid
    public final List<String> loadCids() {
        // The ids are kept in the app's own folder, which other apps can neither read nor replace.
        String path = this.activity.getFilesDir().toString();
        // The path is the app's files directory, a pelritec subfolder, and a name built from
        // SignUtils.md5 of "cid" plus ".txt".
        File file = new File(new StringBuilder(path).append("/pelritec/").append(SignUtils.md5("cid")).append(".txt").toString());
        List<String> cids = null;
        if (file.exists()) {
            cids = new ArrayList();
            try {
                FileReader in = new FileReader(file);
                BufferedReader bufReader = new BufferedReader(in);
                // Takes one id per line and stops at the first empty line or at end of file
                // (readLine gives null); lines A, B, blank, C give [A, B].
                while (true) {
                    String line = bufReader.readLine();
                    if (TextUtils.isEmpty(line)) {
                        break;
                    }
                    cids.add(line);
                }
                bufReader.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return cids;
    }


    /**
     * Shows numbered labels rather than the ids themselves; the tapped position indexes back into
     * the same list, so labels and list must keep the same order.
     */
    public final void chooseAccount(final List<String> cids) {
        if (cids == null || cids.size() == 0) {
            return;
        }
        int size = cids.size();
        CharSequence[] str = new CharSequence[size];
        // Counts from 1 so the labels start at 1 while writing index i - 1; three ids give labels
        // 1, 2 and 3 at positions 0, 1 and 2.
        for (int i = 1; i <= size; i++) {
            str[i - 1] = "账号" + i;
        }
        new AlertDialog.Builder(activity).setTitle("请选择账号").setItems(str,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loginWithCid(cids.get(which));
                    }
                }).create().show();
    }

    /**
     * Sends a device login for the given id, which is null when no ids were stored; on success the
     * id is kept in PelriTecMainActivity.cid before updateUser runs.
     */
    public final void loginWithCid(final String cid) {
        final LoadingDialog dialog = LoadingDialog.createLoadingDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        ResultCallback result = new ResultCallback() {
            @Override
            public void onResult(PelriTecResult ret, Bundle extra) {
                // Dismissing first closes the loading dialog whether the login succeeded or
                // failed.
                dialog.dismiss();
                if (ret.isOK()) {
                    PelriTecMainActivity.cid = cid;
                    PelriTecMainActivity.updateUser(activity, ret, extra);
                    PelriTecFastJoinFragment.this.dismiss();
                } else {
                    ToastUtil.showToast(activity, ret.getMsg());
                }
            }
        };
        PelriTecApiClient.getInstance().requestDeviceLoginById(cid, result);
    }

}
