/*
 * Drives the SDK's account screens end to end under Robolectric through Host. Each test calls
 * MainActivity's methods as Unity would, taps and types into views found by id name, then checks
 * the messages sent to Unity, the latest toast, the session state and the requests the server
 * recorded. setUp detaches the shared screen instances, turns off the real-name check and copies
 * System.err into a buffer so logout lines can be counted. It then logs out with a new Host. Tests
 * that change server settings or static flags put them back in finally blocks, because later tests
 * in the same JVM share them.
 */
package com.pelbera.lmqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.ChannelAccount;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.ServiceLocator;
import android.support.v4.SignUtils;
import android.support.v4.UserPopup;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.pelritec.game.interf.OnOptionListener;
import com.pelritec.game.view.AccountListFramentDialog;
import com.pelritec.sdk.model.PelriTecUserLimit;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecApproveFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecForgetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecInputPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecSignInFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs J3, J4, J5, J6, J12, J13, J14 and J23: the account screens, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Prefix of the login message sent to Unity. The message has the form LOGIN(json), which
     * token() relies on when it strips the prefix.
     */
    private static final String LOGIN = "_launch.OnLoginBack";
    /**
     * Static, so account names stay unique across every test in the JVM.
     */
    private static int count;
    /**
     * Collects everything written to System.err after setUp's reset; logouts() counts the lines in
     * it.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream oldErr;
    private Host h;

    /** The SDK's screens are shared instances; detach them from activities of earlier tests. */
    @Before
    public void setUp() {
        // Any of these shared instances still has a fragment manager if an earlier test's activity
        // kept it. Executing the removal at once frees it before the new Host shows it again.
        for (DialogFragment f : new DialogFragment[] {PelriTecFastJoinFragment.getInstance(),
                PelriTecLoginFragment.getInstance(), PelriTecSignInFragment.getInstance(),
                PelriTecForgetPwdFragment.getInstance(), PelriTecInputPwdFragment.getInstance(),
                PelriTecApproveFragment.getInstance(), PelriTecUserCenterFragment.getInstance(),
                AccountListFramentDialog.getInstance()}) {
            FragmentManager fm = f.getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(f).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }
        // Tests start on the path without the real-name check; the server turns it back on during
        // Host start-up, and two tests wait for that.
        SdkState.checkIdentify = false;
        oldErr = System.err;
        // The buffer receives every byte written. Lines printed with println(String) are also
        // echoed to the old stream, so they still show up in the test output.
        System.setErr(new PrintStream(err, true) {
            @Override
            public void println(String x) {
                super.println(x);
                oldErr.println(x);
            }
        });
        h = new Host();
        // Ends any session a previous test left behind. Clearing err afterwards keeps this logout
        // out of logouts().
        h.call("LoginOut");
        h.settle(200);
        err.reset();
    }

    @After
    public void tearDown() {
        System.setErr(oldErr);
    }

    /**
     * The name is "acc", the low six digits of nanoTime and the counter. For example, 42 and 3
     * give "acc0000423". It stays 10 or 11 characters while the counter is below 100, which fits
     * both the 6–20 and the 8–12 name limits.
     */
    private static String fresh() {
        return String.format("acc%06d%d", System.nanoTime() % 1000000L, count++);
    }

    private String account() {
        String u = fresh();
        // Creates the account directly on the server, skipping the sign-up screens; every such
        // account uses the password "secret01".
        Host.server().createAccount(u, "secret01", null);
        return u;
    }

    /** Opens the login screens (fast join) and logs in with a name and password; answers the new message. */
    private String login(String uname, String pwd) {
        h.call("Login");
        return loginHere(uname, pwd);
    }

    /** Logs in on the login screen shown; answers the new message to Unity. */
    private String loginHere(String uname, String pwd) {
        // The size taken before tapping is the index of the first new message, which is what gets
        // returned.
        int before = h.unity().size();
        h.type("cx_login_phone", uname);
        h.type("cx_login_pwd", pwd);
        h.tap("cx_account_login_login");
        assertTrue(h.waitFor(() -> h.unity().size() > before, 10000));
        return h.unity().get(before);
    }

    private String token(String message) throws Exception {
        // Drops LOGIN, the "(" and the trailing ")". channelParam is itself a JSON string, so it
        // is parsed a second time.
        JSONObject json = new JSONObject(message.substring(LOGIN.length() + 1, message.length() - 1));
        return new JSONObject(json.getString("channelParam")).getString("token");
    }

    private boolean toast(String text) {
        // Only the latest toast is compared, so a later toast that replaces the expected one makes
        // this fail.
        return h.waitFor(() -> text.equals(h.toast()), 5000);
    }

    private int logouts() {
        // The limit -1 keeps trailing empty pieces, so an occurrence at the very end still counts.
        // For example, "a logout success" splits into 2 pieces, giving 1.
        return err.toString().split("logout success", -1).length - 1;
    }

    /** Nothing of the SDK's own activity is left over the game. */
    private void noSdkActivity() {
        assertFalse(h.screen(), h.screen().contains("PelriTecMainActivity"));
    }

    @Test
    public void accountLoginSendsTheLoginJsonAndShowsTheUserPopup() throws Exception {
        UserPopup.canShow = true;
        String u = account();
        String message = login(u, "secret01");
        // The new message must be the login callback. Its token must match the live session and
        // the token saved in preferences, while the session's string form must not reveal it.
        assertTrue(message, message.startsWith(LOGIN + "("));
        assertEquals(SdkState.UserSession.getToken(), token(message));
        assertEquals(SdkState.UserSession.getToken(), PrefsUtil.getString(h.game, "token", ""));
        assertFalse(String.valueOf(SdkState.UserSession).contains(token(message)));
        assertTrue(h.text("cx_btn_account_txt").startsWith(u));
        noSdkActivity();
        // The login form (E15) is closed by its final delimiter, so the server took it whole, its sign last.
        List<String> forms = Host.server().received("/user/login");
        JSONObject form = new JSONObject(forms.get(forms.size() - 1));
        // The password is sent only as its MD5 digest. The sign is checked only for its
        // 32-character length.
        assertEquals(SignUtils.md5("secret01"), form.getString("password"));
        assertEquals(32, form.getString("sign").length());
    }

    @Test
    public void autoLoginUsesTheSavedTokenAndFallsBackToTheLoginScreen() throws Exception {
        String first = token(login(account(), "secret01"));
        int checks = Host.server().received("/checkLogin").size();
        h.call("Login");
        // A second Login with the saved token sends a second message without showing the login
        // form, after another /checkLogin request.
        assertTrue(h.waitFor(() -> h.unity().size() == 2, 10000));
        assertEquals(first, token(h.unity().get(1)));
        assertTrue(Host.server().received("/checkLogin").size() > checks);
        assertNull(h.find("cx_login_phone"));
        noSdkActivity();
        // An expired token: the server's message, the login screen, nothing to Unity.
        Host.server().setSetting("tokenTtl", "-1");
        try {
            h.call("Login");
            assertTrue(toast("登录已失效,请重新登录"));
            assertNotNull(h.view("cx_login_phone"));
            // The rejected token sends nothing more to Unity; the count stays at the first two
            // messages.
            assertEquals(2, h.unity().size());
        } finally {
            Host.server().setSetting("tokenTtl", "604800");
        }
    }

    @Test
    public void loginChecksTheServerLimitsAndShowsTheServerMessage() {
        // The limit object lives on the shared session, so its values are saved here and put back
        // in finally.
        PelriTecUserLimit limit = SdkState.UserSession.getUserLimit();
        int min = limit.getUnameLenMin(), max = limit.getUnameLenMax();
        Host.server().setSetting("unameLength", "8,12");
        // Cleared so the wait below sees Login fetch the new 8–12 limits from the server.
        PelriTecMainActivity.isInitInfo = false;
        try {
            String u = account();
            h.call("Login");
            assertTrue(h.waitFor(() -> PelriTecMainActivity.isInitInfo, 5000));
            int logins = Host.server().received("/user/login").size();
            // Seven characters fall under the minimum of 8, so the form rejects the name without a
            // request; only the wrong-password attempt reaches /user/login.
            h.type("cx_login_phone", "abcdefg");
            h.type("cx_login_pwd", "secret01");
            h.tap("cx_account_login_login");
            assertTrue(toast("请输入6—20位用户名"));
            h.tap("cx_account_login_sign");
            // Sixteen characters are cut to the maximum of 12 as they are typed into the sign-up
            // field.
            h.type("cx_regist_phone", "abcdefghijklmnop");
            assertEquals("abcdefghijkl", h.text("cx_regist_phone"));
            h.tap("cx_regist_back");
            h.type("cx_login_phone", u);
            h.type("cx_login_pwd", "wrong0001");
            h.tap("cx_account_login_login");
            assertTrue(toast("密码错误"));
            assertEquals(logins + 1, Host.server().received("/user/login").size());
            assertTrue(h.unity().isEmpty());
        } finally {
            Host.server().setSetting("unameLength", "6,20");
            limit.setUnameLenMin(min);
            limit.setUnameLenMax(max);
        }
    }

    @Test
    public void guestLoginOffersTheSavedGuestIds() throws Exception {
        // The ids are kept in the app's own folder, not on shared storage.
        File ids = new File(h.game.getFilesDir() + "/pelritec/" + SignUtils.md5("cid") + ".txt");
        File shared = new File(Environment.getExternalStorageDirectory() + "/pelritec/" + SignUtils.md5("cid") + ".txt");
        // Deleting the file means any ids found later were written during this test.
        ids.delete();
        h.call("Login");
        h.tap("cx_account_button_guest");
        assertTrue(h.waitForUnity(LOGIN, 10000));
        String uid = SdkState.UserSession.getUid();
        // Setting a role for the guest uid makes the SDK save the guest id, whose first line is
        // read below.
        h.call("SetUid", uid, "hero");
        assertTrue(h.waitFor(() -> ids.length() > 0, 10000));
        String cid = Files.readAllLines(ids.toPath()).get(0);
        assertFalse(shared.exists());
        h.call("LoginOut");
        h.call("Login");
        h.tap("cx_account_button_guest");
        // The second guest login offers the saved ids in a chooser, and picking the first one logs
        // in as the same uid.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择账号", shadowOf(chooser).getTitle().toString());
        assertEquals("账号1", shadowOf(chooser).getItems()[0].toString());
        shadowOf(chooser).clickOnItem(0);
        assertTrue(h.waitFor(() -> h.unity().size() == 2, 10000));
        assertEquals(uid, SdkState.UserSession.getUid());
        noSdkActivity();
        List<String> visits = Host.server().received("/visitor");
        // The last visitor request must carry the saved id as its deviceId.
        assertTrue(visits.get(visits.size() - 1).contains("\"deviceId\":\"" + cid + "\""));
    }

    @Test
    public void registerLogsInTheNewAccount() {
        // The server asks for real names by default; this is the path without the check.
        assertTrue(h.waitFor(() -> SdkState.checkIdentify, 5000));
        SdkState.checkIdentify = false;
        String u = fresh();
        h.call("Login");
        h.tap("cx_account_login_sign");
        h.type("cx_regist_phone", u);
        h.type("cx_regist_pwd", "secret01");
        ((CheckBox) h.view("cx_regist_agreement_check_box")).setChecked(true);
        h.tap("cx_regist_sign");
        assertTrue(h.waitForUnity(LOGIN, 10000));
        assertEquals(u, SdkState.UserSession.getUserName());
        noSdkActivity();
        assertTrue(Host.server().received("/userReg").stream().anyMatch(r -> r.contains(u)));
    }

    @Test
    public void registerWithRealNameWhenTheServerAsks() {
        try {
            // A new Host starts the app again, so the server turns the real-name check back on.
            h = new Host();
            assertTrue(h.waitFor(() -> SdkState.checkIdentify, 5000));
            String taken = account(), u = fresh();
            h.call("Login");
            h.tap("cx_account_login_sign");
            h.type("cx_regist_phone", taken);
            // Moving focus off the name field checks it with the server; a name that is taken
            // disables the sign button.
            h.view("cx_regist_pwd").requestFocus();
            assertTrue(toast("用户名已存在"));
            assertTrue(h.waitFor(() -> !h.view("cx_regist_sign").isClickable(), 5000));
            h.view("cx_regist_phone").requestFocus();
            h.type("cx_regist_phone", u);
            h.type("cx_regist_pwd", "secret01");
            h.view("cx_regist_pwd").requestFocus();
            assertTrue(h.waitFor(() -> h.view("cx_regist_sign").isClickable(), 5000));
            // With the check on, the sign button leads to the real-name screen rather than
            // finishing sign-up.
            assertEquals("下一步", h.text("cx_regist_sign"));
            ((CheckBox) h.view("cx_regist_agreement_check_box")).setChecked(true);
            h.tap("cx_regist_sign");
            h.type("cx_approve_inputpwd_cardName", "张三");
            h.type("cx_approve_inputpwd_cardNum", "110101199001011234");
            h.tap("cx_approve_button_submit");
            assertTrue(h.waitForUnity(LOGIN, 10000));
            assertEquals(u, SdkState.UserSession.getUserName());
            noSdkActivity();
            // Sign-up and the real-name data arrive together in one /loginWithCard request.
            assertTrue(Host.server().received("/loginWithCard").stream()
                    .anyMatch(r -> r.contains(u) && r.contains("110101199001011234")));
        } finally {
            SdkState.checkIdentify = false;
        }
    }

    /** Opens forget-password from the login screen and asks for a code for this account. */
    private void askCode(String u) {
        h.call("Login");
        h.tap("cx_account_login_forgetpwd");
        h.type("cx_forget_pwd_phone", u);
        h.tap("cx_obtain_ver_code_btn");
        // The toast confirms the code was sent; the server keeps the code, and lastSmsCode reads
        // it back.
        assertTrue(toast("验证码已发送，请注意查收"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordByCode() {
        String u = account();
        askCode(u);
        h.type("cx_ver_phone", Host.server().lastSmsCode(u));
        // Leaving the app (to read the SMS) and coming back keeps the typed account and code.
        h.leaveAndComeBack();
        h.tap("cx_ver_next_step");
        h.type("cx_forget_inputpwd_pwd", "newpass01");
        h.type("cx_forget_inputpwd_pwd2", "newpass01");
        h.tap("cx_forget_inputpwd_finish");
        assertTrue(toast("密码修改成功"));
        // After the change, the forget-password screens are gone and the login form is showing.
        assertTrue(h.waitFor(() -> h.find("cx_ver_phone") == null && h.find("cx_login_phone") != null, 5000));
        assertTrue(loginHere(u, "newpass01").startsWith(LOGIN));
    }

    @Test
    public void forgotPasswordRejectsABadCodeAndCountsDown() {
        String u = account();
        askCode(u);
        // The code button counts down from 60 seconds on the main looper's clock and stays
        // disabled while it runs.
        assertEquals("60s", h.text("cx_obtain_ver_code_btn"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", h.text("cx_obtain_ver_code_btn"));
        assertFalse(h.view("cx_obtain_ver_code_btn").isEnabled());
        // Chooses a code that surely differs from the real one: "000001" when the real code is
        // "000000", otherwise "000000".
        h.type("cx_ver_phone", "000000".equals(Host.server().lastSmsCode(u)) ? "000001" : "000000");
        h.tap("cx_ver_next_step");
        assertTrue(toast("验证码错误"));
        assertNull(h.find("cx_forget_inputpwd_pwd"));
        // The remaining 58 ticks take the total to 60 seconds; at zero the button shows its
        // original label again.
        for (int left = 58; left >= 0; left--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(left == 0 ? "获取验证码" : left + "s", h.text("cx_obtain_ver_code_btn"));
        }
        assertTrue(h.view("cx_obtain_ver_code_btn").isEnabled());
    }

    @Test
    public void logoutClearsTheSessionAndCallsOnLogout() {
        login(account(), "secret01");
        h.call("LoginOut");
        // Exactly one logout line means the callback ran once.
        assertTrue(h.waitFor(() -> logouts() == 1, 5000));
        assertEquals("", PrefsUtil.getString(h.game, "token", ""));
        assertTrue(SignUtils.isEmpty(SdkState.UserSession.getToken()));
        h.call("Login");
        assertNotNull(h.view("cx_login_phone"));
        // After logout, Login shows the form instead of logging in again, so Unity still has only
        // the first message.
        assertEquals(1, h.unity().size());
        // Repeated logout and login cycles must not stack SDK activities.
        for (int round = 0; round < 3; round++) {
            h.call("LoginOut");
            h.call("Login");
        }
        noSdkActivity();
        assertNotNull(h.view("cx_login_phone"));
    }

    @Test
    public void changeAccountLogsOutAndOpensTheLogin() throws Exception {
        String first = token(login(account(), "secret01"));
        String other = account();
        h.call("ChangeAccount");
        // ChangeAccount logs out once and leaves the login form open for another account.
        assertTrue(h.waitFor(() -> logouts() == 1, 5000));
        h.type("cx_login_phone", other);
        h.type("cx_login_pwd", "secret01");
        h.tap("cx_account_login_login");
        assertTrue(h.waitFor(() -> h.unity().size() == 2, 10000));
        assertFalse(first.equals(token(h.unity().get(1))));
        assertEquals(other, SdkState.UserSession.getUserName());
    }

    @Test
    public void floatMenuShowsAndHidesTheFloatingButton() {
        // Cleared so that the button checked below is the one this test creates.
        ServiceLocator.getInstance().floatView = null;
        login(account(), "secret01");
        h.tap("btn_show_float_menu");
        View button = ServiceLocator.getInstance().floatView;
        assertTrue(button.isAttachedToWindow());
        assertEquals(h.game, button.getContext());
        // Closed by its button or by the back key, the user center ends the activity it was shown in.
        h.tap("float");
        // The float button opens the user center; closing it, by its button or by back, must end
        // the SDK activity.
        assertTrue(h.waitFor(() -> h.screen().contains("+PelriTecUserCenterFragment"), 5000));
        h.tap("cx_usercenter_close");
        assertFalse(h.screen(), h.screen().contains("PelriTecMainActivity"));
        h.tap("float");
        assertTrue(h.waitFor(() -> h.screen().contains("+PelriTecUserCenterFragment"), 5000));
        h.back();
        assertFalse(h.screen(), h.screen().contains("PelriTecMainActivity"));
        h.tap("btn_hide_float_menu");
        // Hiding the menu removes the button's window and clears the shared reference.
        assertFalse(button.isAttachedToWindow());
        assertNull(ServiceLocator.getInstance().floatView);
    }

    @Test
    public void accountLoginAskedToClearTheHistoryLetsBackCloseIt() {
        login(account(), "secret01");
        h.tap("btn_show_float_menu");
        h.tap("float");
        assertTrue(h.waitFor(() -> h.top() instanceof PelriTecMainActivity, 5000));
        PelriTecMainActivity main = (PelriTecMainActivity) h.top();
        // With false the back view keeps its click listener; with true it loses it, and back then
        // finishes the activity.
        main.goToAccountLoginFragment(false);
        h.pump();
        assertTrue(h.view("ly_login_back").hasOnClickListeners());
        main.goToAccountLoginFragment(true);
        h.pump();
        assertFalse(h.view("ly_login_back").hasOnClickListeners());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        h.tap("btn_hide_float_menu");
    }

    @Test
    public void accountListShowsTheRolesOfAnAccount() {
        // A fresh numeric uid keeps this test's role apart from roles added in earlier runs.
        String uid = "7" + (System.nanoTime() % 100000L);
        Host.server().addRole(uid, "勇者", "一区");
        List<Bundle> chosen = new ArrayList<>();
        // Nothing in the code supplies the list; the test plays the part of the one that would.
        PelriTecFastJoinFragment.isQ = true;
        // The list holds one account with timestamp 1600000000, and the listener records the
        // bundle handed back when a role is chosen.
        AccountListFramentDialog.getInstance().setData(Collections.singletonList(new ChannelAccount(uid, "1600000000")),
                new OnOptionListener() {
                    @Override
                    public void onAccountClick() {
                    }

                    @Override
                    public void onItemClick(Bundle bundle) {
                        chosen.add(bundle);
                    }
                });
        try {
            h.call("Login");
            // The fast-join screen closes the shared list 200 ms after it opens; wait past that.
            h.settle(1000);
            h.tap("cx_images_accountList");
            GridView list = (GridView) h.view("cx_account_list");
            assertTrue(h.waitFor(() -> h.find("cx_login_phone") == null, 5000));
            // The row is built straight from the adapter, so its text can be checked even when the
            // grid has laid out no children.
            TextView row = list.getAdapter().getView(0, null, list).findViewById(h.id("tv_account"));
            assertEquals("账号1：" + uid, row.getText().toString());
            // Choosing the row loads that uid's roles from /getRoleByUid and shows the first one
            // with its zone.
            list.performItemClick(null, 0, 0);
            assertEquals("角色1：勇者", h.text("tv_roleName"));
            assertEquals("区服：一区", h.text("tv_zoneName"));
            assertTrue(Host.server().received("/getRoleByUid").stream().anyMatch(r -> r.contains(uid)));
            h.tap("cx_fragment_details_login");
            // Logging in from the details passes back the uid, the timestamp and the flag
            // "switch".
            assertEquals(uid, chosen.get(0).getString("uid"));
            assertEquals("1600000000", chosen.get(0).getString("ts"));
            assertEquals("switch", chosen.get(0).getString("flag"));
            assertTrue(h.waitFor(() -> h.find("cx_account_list") == null && h.find("tv_roleName") == null, 5000));
        } finally {
            // The flag and the shared list are static, so both are cleared for later tests.
            PelriTecFastJoinFragment.isQ = false;
            AccountListFramentDialog.getInstance().setData(null, null);
        }
    }
}
