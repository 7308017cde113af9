package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.Oooooo;
import android.support.v4.o00000oo;
import android.support.v4.o0000O0;
import android.support.v4.o0000O00;
import android.support.v4.o0000OOo;
import android.support.v4.o0000oO;
import android.support.v4.o0000oO0;
import android.support.v4.o0000oOO;
import android.support.v4.o0000oo;
import android.support.v4.o000OOo;
import android.support.v4.oo000o;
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

public class PelriTecFastJoinFragment extends o0000OOo {

    public static PelriTecFastJoinFragment getInstance() {
        return InstanceHolder.get();
    }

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
    public static boolean isQ = false;
    public List<String> cids;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();

        if (null == activity) {
            activity = this.getActivity();
        }
        // 存在旧账号，用新的布局
        View v = null;
        //获取用户名
        savedUname = o0000oo.OooO00o(activity, "uname", "").trim();
        if (!o0000O0.OooO00o(savedUname)) {
            v = inflater.inflate(o0000O00.OooO0o(activity, "cx_fragment_fast_join_gone"), container, false);
        } else {
            v = inflater.inflate(o0000O00.OooO0o(activity, "cx_fragment_fast_join"), container, false);
        }
        bindViews(v);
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
        if (!o0000O0.OooO00o(savedUname)) {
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

        serviceText = (TextView) view.findViewById(o0000O00.OooO0o0(activity, "cx_images_service"));
        accountListText = (TextView) view.findViewById(o0000O00.OooO0o0(activity, "cx_images_accountList"));
        phoneInput = (EditText) view.findViewById(o0000O00.OooO0o0(activity, "cx_login_phone"));
        pwdInput = (EditText) view.findViewById(o0000O00.OooO0o0(activity, "cx_login_pwd"));
        fastJoinText = (TextView) view.findViewById(o0000O00.OooO0o0(activity, "cx_text_fast_join"));
        forgetPwdText = (TextView) view.findViewById(o0000O00.OooO0o0(activity, "cx_account_login_forgetpwd"));
        signButton = (Button) view.findViewById(o0000O00.OooO0o0(activity, "cx_account_login_sign"));
        loginButton = (Button) view.findViewById(o0000O00.OooO0o0(activity, "cx_account_login_login"));
        guestButton = (Button) view.findViewById(o0000O00.OooO0o0(activity, "cx_account_button_guest"));
        messagesText = (TextView) view.findViewById(o0000O00.OooO0o0(activity, "ly_text_account_messages"));
        bindListeners();
    }

    public final void bindListeners() {

        if (isQ) {
            accountListText.setVisibility(View.VISIBLE);
        }
        Runnable mShowAccountRunnable = new Runnable() {
            @Override
            public void run() {
                if (AccountListFramentDialog.getInstance().isAdded()) {
                    AccountListFramentDialog.getInstance().dismiss();
                }
            }
        };
        o0000oO.OooO0o0.OooO0O0().schedule(mShowAccountRunnable, 200, TimeUnit.MILLISECONDS);
        if (o0000O0.OooO00o(savedUname)) {
            fastJoinText.setVisibility(View.INVISIBLE);
        }
        cids = loadCids();
        o00000oo userInfoLoader = new o00000oo(activity, "wechatMsg");
        userInfoLoader.OooO00o(messagesText);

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
                if (!o0000O0.OooO00o(phoneInput.getText().toString())) {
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
                if (!o0000O0.OooO00o(phoneInput.getText().toString())) {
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
                if (!isPhoneValid()) {
                    o0000oOO.OooO00o(activity, "请输入6—20位用户名");
                    phoneInput.requestFocus();
                    return;
                }

                if (!isPwdValid()) {
                    o0000oOO.OooO00o(activity, "请输入6—20位密码");
                    pwdInput.requestFocus();
                    return;
                }

                final o0000oO0 dialog = new o0000oO0(activity);
                dialog.setCancelable(false);
                dialog.show();
                final String phone = phoneInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();

                Oooooo result =
                        new Oooooo() {
                            @Override
                            public void OooO00o(final PelriTecResult ret, Bundle extra) {
                                dialog.dismiss();
                                if (ret.isOK()) {
                                    o0000oo.OooO0O0(activity, "uname", phone);
                                    PelriTecMainActivity.updateUser(activity, ret, extra);
                                    PelriTecFastJoinFragment.this.dismiss();
                                } else {
                                    o0000oOO.OooO00o(activity, ret.getMsg());
                                }
                            }
                        };
             oo000o.OooO0O0().OooO00o(phone, pwd, result);
            }
        });
    }


    public final boolean isPhoneValid() {
        String phone = phoneInput.getText().toString().trim();
        if (o0000O0.OooO00o(phone)
                || phone.length() < o000OOo.OooOO0.getUserLimit().getUnameLenMin()
                || phone.length() > o000OOo.OooOO0.getUserLimit().getUnameLenMax()) {
            return false;
        }
        return true;
    }

    public final boolean isPwdValid() {
        String pwd = pwdInput.getText().toString().trim();
        if (o0000O0.OooO00o(pwd)
                || pwd.length() < o000OOo.OooOO0.getUserLimit().getPwdLenMin()
                || pwd.length() > o000OOo.OooOO0.getUserLimit().getPwdLenMax()) {
            return false;
        }
        return true;
    }

    //快速加入时读取 cid
    public final List<String> loadCids() {
        String path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().toString() : this.activity.getCacheDir().toString();
        File file = new File(new StringBuilder(String.valueOf(path)).append("/pelritec/").append(o0000O0.OooO0O0("cid")).append(".txt").toString());
        List<String> cids = null;
        if (file.exists()) {
            cids = new ArrayList();
            try {
                FileReader in = new FileReader(file);
                BufferedReader bufReader = new BufferedReader(in);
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


    public final void chooseAccount(final List<String> cids) {
        if (cids == null || cids.size() == 0) {
            return;
        }
        int size = cids.size();
        CharSequence[] str = new CharSequence[size];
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

    public final void loginWithCid(final String cid) {
        final o0000oO0 dialog = o0000oO0.OooO00o(activity);
        dialog.setCancelable(false);
        dialog.show();
        Oooooo result = new Oooooo() {
            @Override
            public void OooO00o(PelriTecResult ret, Bundle extra) {
                dialog.dismiss();
                if (ret.isOK()) {
                    PelriTecMainActivity.cid = cid;
                    PelriTecMainActivity.updateUser(activity, ret, extra);
                    PelriTecFastJoinFragment.this.dismiss();
                } else {
                    o0000oOO.OooO00o(activity, ret.getMsg());
                }
            }
        };
        oo000o.OooO0O0().OooO0OO(cid, result);
    }

}
