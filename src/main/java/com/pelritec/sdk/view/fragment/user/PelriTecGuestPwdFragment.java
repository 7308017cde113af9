/*
 * Dialog that collects a user name and password after the phone step and registers them with the
 * SMS code that PelriTecGuestBindFragment saved. The hints, the length filters and the password
 * check all read their limits from SdkState.UserSession.getUserLimit(). The finish button
 * validates the input, shows a loading dialog and calls verifyAndRegister. On success it removes
 * the current cid from a file, updates the session and the saved user name, logs out, shows
 * PelriTecFastJoinFragment and closes the bind dialogs. It relies on
 * PelriTecMainActivity.mLastVerCode and mLastVerPhone being set before it is shown.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.ResultCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.SdkGameLifecycle;
import android.support.v4.PelriTecApiClient;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 *         引导输入密码的界面
 */
public class PelriTecGuestPwdFragment extends BaseDialogFragment {

    /**
     * Captured in onCreateView and used for the view lookups, the toasts and the files-dir path in
     * removeSavedCid.
     */
    public Activity hostActivity = null;
    public EditText unameEdit;
    public EditText pwdEdit;
    public Button finishButton;
    public ImageView backButton;

    /**
     * Static accessors over the fields and checks; the anonymous listeners below reach the
     * fragment through them.
     */
    public static EditText getUnameEdit(PelriTecGuestPwdFragment fragment) {
        return fragment.unameEdit;
    }

    public static boolean hasUname(PelriTecGuestPwdFragment fragment) {
        return fragment.hasUname();
    }

    public static Activity getHostActivity(PelriTecGuestPwdFragment fragment) {
        return fragment.hostActivity;
    }

    public static boolean hasValidPwd(PelriTecGuestPwdFragment fragment) {
        return fragment.hasValidPwd();
    }

    public static void removeSavedCid(PelriTecGuestPwdFragment fragment) {
        fragment.removeSavedCid();
    }

    public static EditText getPwdEdit(PelriTecGuestPwdFragment fragment) {
        return fragment.pwdEdit;
    }

    /**
     * Shared instance, like PelriTecGuestBindFragment; onStart clears the inputs between showings.
     */
    public static PelriTecGuestPwdFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final PelriTecGuestPwdFragment INSTANCE = new PelriTecGuestPwdFragment();

        public static PelriTecGuestPwdFragment getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before initViews, whose view-id lookups read hostActivity.
        hostActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_inputpwd_layout"),
                container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, unlike the bind fragment's first-start check, so returning to
        // the app also wipes what was typed.
        unameEdit.setText("");
        pwdEdit.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    // 获取界面元素并初始化
    public final void initViews(View view) {
        backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_inputpwd_back"));
        unameEdit = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_inputpwd_phone"));
        pwdEdit = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_inputpwd_pwd"));
        finishButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_inputpwd_finish"));
        setupListeners();
    }

    public final void setupListeners() {
        // An empty tip from the limits falls back to fixed hint text; otherwise the tip itself
        // becomes the hint.
        unameEdit.setHint(TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getUnameTip())
                ? "请输入用户名/邮箱" : SdkState.UserSession.getUserLimit().getUnameTip());
        pwdEdit.setHint(TextUtils.isEmpty(SdkState.UserSession.getUserLimit().getPwdTip())
                ? "请输入6到20位密码" : SdkState.UserSession.getUserLimit().getPwdTip());
        // The password maximum here is the same one hasValidPwd checks, so the filter stops typing
        // past it and the click check mostly enforces the minimum.
        unameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SdkState.UserSession.getUserLimit().getUnameLenMax()) });
        pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(SdkState.UserSession.getUserLimit().getPwdLenMax()) });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelriTecGuestPwdFragment.this.dismiss();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed once, and that same value is sent, stored in preferences and set on the
                // session.
                final String uname = getUnameEdit(PelriTecGuestPwdFragment.this).getText().toString().trim();
                // Each failed check shows the matching tip from the limits and returns before any
                // request is made.
                if (!hasUname(PelriTecGuestPwdFragment.this)) {
                    ToastUtil.showToast(getHostActivity(PelriTecGuestPwdFragment.this),
                            SdkState.UserSession.getUserLimit().getUnameTip());
                    return;
                }

                if (!hasValidPwd(PelriTecGuestPwdFragment.this)) {
                    ToastUtil.showToast(getHostActivity(PelriTecGuestPwdFragment.this),
                            SdkState.UserSession.getUserLimit().getPwdTip());
                    return;
                }

                final LoadingDialog dialog = LoadingDialog.createLoadingDialog(getHostActivity(PelriTecGuestPwdFragment.this));
                dialog.show();

                // The code is the one saved by the bind fragment rather than entered again; the
                // password is trimmed before sending.
                PelriTecApiClient.getInstance().verifyAndRegister(getHostActivity(PelriTecGuestPwdFragment.this), uname,
                        PelriTecMainActivity.mLastVerCode,
                        getPwdEdit(PelriTecGuestPwdFragment.this).getText().toString().trim(), new ResultCallback() {
                            @Override
                            public void onResult(PelriTecResult ret, Bundle info) {
                                // The cid file is updated here, before the UI work is posted, on
                                // whichever thread delivers the result.
                                if (ret.isOK()) {
                                    removeSavedCid(PelriTecGuestPwdFragment.this);
                                }
                                getHostActivity(PelriTecGuestPwdFragment.this).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        if (ret.isOK()) {
                                            // 绑定成功，更新本地数据
                                            SdkState.UserSession.setMobile(PelriTecMainActivity.mLastVerPhone);
                                            SdkState.UserSession.setIsTrial(0);

                                            // 绑定成功，更新本地保存的用户名
                                            PrefsUtil.putString(getHostActivity(PelriTecGuestPwdFragment.this), "uname", uname);
                                            SdkState.UserSession.setUserName(uname);

                                            ToastUtil.showToast(getHostActivity(PelriTecGuestPwdFragment.this),
                                                    PelriTecGuestPwdFragment.this.getString(ResourceUtils.getStringId(
                                                            getHostActivity(PelriTecGuestPwdFragment.this),
                                                            "ly_user_center_bind_phone_success")));

                                            // Logs out, then shows the fast-join dialog through
                                            // SdkGameLifecycle.currentActivity rather than through
                                            // this fragment's host.
                                            SdkGameLifecycle.getInstance().logout(getHostActivity(PelriTecGuestPwdFragment.this));
                                            PelriTecFastJoinFragment.getInstance().show(
                                                    SdkGameLifecycle.currentActivity.getFragmentManager(), null);

                                            // 关闭手机绑定界面
                                            if (PelriTecGuestBindFragment.getInstance().isAdded()) {
                                                PelriTecGuestBindFragment.getInstance().dismiss();
                                            }

                                            // 关闭自己
                                            PelriTecGuestPwdFragment.this.dismiss();
                                        } else {
                                            ToastUtil.showToast(getHostActivity(PelriTecGuestPwdFragment.this), ret.getMsg());
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * The trimmed length must fall within the limits, both ends inclusive; with limits of 6 and
     * 20, a 5-character password fails while 6 or 20 characters pass.
     */
    public final boolean hasValidPwd() {
        String pwd = pwdEdit.getText().toString().trim();
        return pwd.length() >= SdkState.UserSession.getUserLimit().getPwdLenMin()
                && pwd.length() <= SdkState.UserSession.getUserLimit().getPwdLenMax();
    }

    /**
     * The trimmed name only has to be non-empty by SignUtils.isEmpty; its maximum length is
     * enforced by the input filter.
     */
    public final boolean hasUname() {
        String uname = unameEdit.getText().toString().trim();
        return !SignUtils.isEmpty(uname);
    }

    public final void removeSavedCid() {
        // Does nothing when no cid is held; after a removal cid is set to an empty string, so a
        // repeat call returns here.
        if (!TextUtils.isEmpty(PelriTecMainActivity.cid)) {
            // Uses the app's own files dir. Any code that writes this file must pick the same path,
            // or the entry will not be found.
            String path = hostActivity.getFilesDir().toString();
            // The file name is the md5 of the fixed text "cid", under a pelritec folder in the
            // files dir.
            File cidFile = new File(path + "/pelritec/" + SignUtils.md5("cid") + ".txt");
            if (cidFile.exists()) {
                List<String> cidList = new ArrayList<String>();
                FileReader fr;
                try {
                    fr = new FileReader(cidFile);
                    BufferedReader br = new BufferedReader(fr);
                    String cidItem = null;
                    // Collects one cid per line, stopping at end of file or at the first empty
                    // line.
                    while (!TextUtils.isEmpty(cidItem = br.readLine())) {
                        cidList.add(cidItem);
                    }
                    br.close();
                    fr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cidList.size() > 0) {
                    if (cidList.contains(PelriTecMainActivity.cid)) {
                        // List.remove(Object) drops only the first matching entry, so a duplicate
                        // would remain in the rewritten file.
                        cidList.remove(PelriTecMainActivity.cid);
                        // Example: lines a and b with cid b leave only a, and the file is
                        // rewritten as a followed by a newline; a file holding only b is deleted
                        // instead.
                        if (cidList.size() == 0) {
                            cidFile.delete();
                        } else {
                            FileWriter fw;
                            try {
                                fw = new FileWriter(cidFile);
                                BufferedWriter bw = new BufferedWriter(fw);
                                for (String item : cidList) {
                                    bw.write(item);
                                    bw.newLine();
                                }
                                bw.close();
                                fw.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared once the cid was found in the list, even if the rewrite threw.
                        PelriTecMainActivity.cid = "";
                    }
                }
            }
        }
    }
}
