package com.pelbera.lmqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.UserPopup;

import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.view.fragment.user.PelriTecApproveFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecApproveGuidebindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuidebindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecResetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecServicesFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUnBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    private static int counter;

    private static String freshName(String prefix) {
        return prefix + String.format("%06d", System.nanoTime() / 1000 % 1000000L) + (counter++);
    }

    private static String freshPhone() {
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + counter++) % 100000000L);
    }

    /** The SDK's dialogs are shared instances: close those left open so a later test can show them. */
    @After
    public void closeDialogs() {
        for (DialogFragment f : new DialogFragment[] {PelriTecUserCenterFragment.getInstance(),
                PelriTecBindFragment.getInstance(), PelriTecGuestBindFragment.getInstance(),
                PelriTecGuestPwdFragment.getInstance(), PelriTecUnBindFragment.getInstance(),
                PelriTecResetPwdFragment.getInstance(), PelriTecApproveFragment.getInstance(),
                PelriTecGuidebindFragment.getInstance(), PelriTecApproveGuidebindFragment.getInstance(),
                PelriTecServicesFragment.getInstance(), PelriTecFastJoinFragment.getInstance()}) {
            if (f.isAdded()) {
                f.dismissAllowingStateLoss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the game, logs out, and opens the login screen. */
    private Host start() {
        closeDialogs();
        Host host = new Host();
        UserPopup.canShow = true;
        host.call("LoginOut");
        host.call("Login");
        return host;
    }

    /** Enters a name and password on the login screen and taps login. */
    private static void enter(Host host, String uname, String pwd) {
        host.type("cx_login_phone", uname);
        host.type("cx_login_pwd", pwd);
        host.tap("cx_account_login_login");
    }

    private static void login(Host host, String uname, String pwd) {
        int before = host.unity().size();
        enter(host, uname, pwd);
        assertTrue(host.screen(), host.waitFor(() -> host.unity().size() > before
                && host.unity().get(before).startsWith("_launch.OnLoginBack"), 5000));
        assertFalse(host.screen(), host.screen().contains("PelriTecMainActivity"));
    }

    /** Logs in on the login screen, then opens the user center from the user popup's account button. */
    private Host center(String uname, String pwd) {
        Host host = start();
        login(host, uname, pwd);
        host.tap("cx_btn_account_img");
        host.view("cx_usercenter_textView_userName");
        return host;
    }

    private static void expectToast(Host host, String text) {
        assertTrue("toast " + host.toast(), host.waitFor(() -> text.equals(host.toast()), 5000));
        ShadowToast.reset();
    }

    /** The user was logged out and is back on the login screen. */
    private static void expectRelogin(Host host) {
        assertTrue(host.screen(), host.waitFor(() -> PelriTecFastJoinFragment.getInstance().isAdded(), 5000));
        assertEquals("", SdkState.UserSession.getToken());
        assertEquals("", PrefsUtil.getString(host.game, "token", ""));
    }

    /** Registers an account with a real name straight on the server stand-in (test setup only). */
    private static void registerWithCard(String uname, String pwd, String cnname, String card) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(pwd.getBytes(StandardCharsets.UTF_8))));
        String body = "uname=" + uname + "&password=" + md5 + "&cnname=" + URLEncoder.encode(cnname, "UTF-8")
                + "&cardnum=" + card;
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.server().port() + "/user/userReg")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"errno\":1000"));
    }

    private static AlertDialog alert(Host host, String message) {
        assertTrue(host.screen(), host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** J7: user name, ids, visitor mark, services text and the guide dialogs of a guest. */
    @Test
    public void userCenterShowsTheUserAndOpensServicesAndGuides() {
        Host host = start();
        host.tap("cx_account_button_guest");
        assertTrue(host.screen(), host.waitForUnity("_launch.OnLoginBack", 5000));
        host.call("SetUid", "700123", "hero");
        host.tap("cx_btn_account_img");
        assertEquals(SdkState.UserSession.userName, "ly" + host.text("cx_usercenter_textView_userName"));
        assertEquals("700123", host.text("cx_usercenter_textView_userID"));
        assertTrue(host.unity().get(0).contains("\"deviceId\":\"" + host.text("cx_usercenter_textView_devicesID") + "\""));
        assertTrue(host.view("cx_usercenter_img_visitor").isShown());
        host.tap("cx_usercenter_imageView_services");
        assertEquals("客服QQ: 800000000\n服务时间: 9:00-21:00", host.text("cx_fragment_services_msg"));
        host.tap("cx_services_agree");
        host.tap("cx_usercenter_imageView_resetPwd");
        assertTrue(host.waitFor(() -> PelriTecGuidebindFragment.getInstance().isAdded(), 5000));
        host.tap("cx_guide_bind_back");
        host.tap("cx_usercenter_imageView_idcard");
        assertEquals("实名认证", host.text("cx_guide_bind_type"));
        host.tap("cx_guide_bind_img");
        assertTrue(host.screen(), host.waitFor(() -> PelriTecGuestBindFragment.getInstance().isAdded(), 5000));
    }

    /** J8: a formal account binds a phone; it is logged out and then logs in with the phone. */
    @Test
    public void bindPhoneThenLogInWithIt() {
        String name = freshName("bd"), phone = freshPhone();
        Host.server().createAccount(name, "secret01", "");
        Host host = center(name, "secret01");
        host.tap("cx_usercenter_imageView_bindPhoe");
        host.type("cx_forget_pwd_phone", phone);
        host.tap("cx_obtain_ver_code_btn");
        expectToast(host, "验证码已发送，请注意查收");
        host.type("cx_ver_phone", Host.server().lastSmsCode(phone));
        host.tap("cx_ver_next_step");
        expectToast(host, "手机绑定成功");
        expectRelogin(host);
        login(host, phone, "secret01");
        assertEquals(name, SdkState.UserSession.getUserName());
        assertEquals(phone, SdkState.UserSession.getMobile());
    }

    /** J8: a guest binds a phone, picks a name and password, and logs in again as a formal account. */
    @Test
    public void guestBecomesFormalAccount() {
        String name = freshName("gf"), phone = freshPhone();
        Host host = start();
        host.tap("cx_account_button_guest");
        assertTrue(host.screen(), host.waitForUnity("_launch.OnLoginBack", 5000));
        assertTrue(SdkState.UserSession.isTrial());
        host.tap("cx_btn_account_img");
        host.tap("cx_usercenter_imageView_bindPhoe");
        host.type("cx_forget_pwd_phone", phone);
        host.tap("cx_obtain_ver_code_btn");
        expectToast(host, "验证码已发送，请注意查收");
        host.type("cx_ver_phone", Host.server().lastSmsCode(phone));
        host.tap("cx_ver_next_step");
        host.type("cx_inputpwd_phone", name);
        host.type("cx_inputpwd_pwd", "secret02");
        host.tap("cx_inputpwd_finish");
        expectToast(host, "手机绑定成功");
        expectRelogin(host);
        login(host, name, "secret02");
        assertFalse(SdkState.UserSession.isTrial());
        assertEquals(phone, SdkState.UserSession.getMobile());
    }

    /** J9: unbinding the phone logs the user out; the phone no longer logs in. */
    @Test
    public void unbindPhone() {
        String name = freshName("ub"), phone = freshPhone();
        Host.server().createAccount(name, "secret01", phone);
        Host host = center(phone, "secret01");
        host.tap("cx_usercenter_imageView_bindPhoe");
        assertEquals("解除手机号绑定", host.text("cx_forget_pwd_title"));
        host.type("cx_forget_pwd_phone", phone);
        host.tap("cx_obtain_ver_code_btn");
        expectToast(host, "验证码已发送，请注意查收");
        host.type("cx_ver_phone", Host.server().lastSmsCode(phone));
        host.tap("cx_ver_next_step");
        expectToast(host, "解绑成功");
        expectRelogin(host);
        enter(host, phone, "secret01");
        expectToast(host, "用户不存在");
        login(host, name, "secret01");
        assertEquals("", SdkState.UserSession.getMobile());
    }

    /**
     * On the bind or unbind screen: asks for a code and closes the screen (its close button, or the back key when
     * close is null) while the server stand-in, which answers under its lock, holds the answer back; then opens the
     * screen again, types the phone, leaves the app and comes back, types the code and goes on.
     */
    private static void closeThenLeaveTheApp(Host host, String phone, String close) {
        host.tap("cx_usercenter_imageView_bindPhoe");
        host.type("cx_forget_pwd_phone", phone);
        synchronized (Host.server()) {
            host.tap("cx_obtain_ver_code_btn");
            if (close == null) {
                host.back();
            } else {
                host.tap(close);
            }
        }
        expectToast(host, "验证码已发送，请注意查收");
        host.tap("cx_usercenter_imageView_bindPhoe");
        host.type("cx_forget_pwd_phone", phone);
        host.leaveAndComeBack();
        host.type("cx_ver_phone", Host.server().lastSmsCode(phone));
        host.tap("cx_ver_next_step");
    }

    /** J8: closing the bind screen before the code's answer, and leaving the app on it, lose nothing. */
    @Test
    public void bindScreenClosedOrLeftWhileTheCodeComes() {
        String name = freshName("bl"), phone = freshPhone();
        Host.server().createAccount(name, "secret01", "");
        Host host = center(name, "secret01");
        closeThenLeaveTheApp(host, phone, "cx_forget_pwd_back");
        expectToast(host, "手机绑定成功");
    }

    /** J8: the same for a guest's bind screen, which goes on to the password page. */
    @Test
    public void guestBindScreenClosedOrLeftWhileTheCodeComes() {
        Host host = start();
        host.tap("cx_account_button_guest");
        assertTrue(host.screen(), host.waitForUnity("_launch.OnLoginBack", 5000));
        host.tap("cx_btn_account_img");
        closeThenLeaveTheApp(host, freshPhone(), "cx_forget_pwd_back");
        assertTrue(host.screen(), host.waitFor(() -> PelriTecGuestPwdFragment.getInstance().isAdded(), 5000));
    }

    /** J9: backing out of the unbind screen before the code's answer, and leaving the app on it, lose nothing. */
    @Test
    public void unbindScreenLeftWhileTheCodeComes() {
        String name = freshName("ul"), phone = freshPhone();
        Host.server().createAccount(name, "secret01", phone);
        Host host = center(phone, "secret01");
        closeThenLeaveTheApp(host, phone, null);
        expectToast(host, "解绑成功");
    }

    /** J10: the password is changed with an SMS code; only the new one logs in. */
    @Test
    public void changePasswordBySms() {
        String name = freshName("pw");
        Host.server().createAccount(name, "secret01", "");
        Host host = center(name, "secret01");
        host.tap("cx_usercenter_imageView_resetPwd");
        assertEquals(name, host.text("cx_resetpwd_old"));
        host.tap("cx_resetpwd_ver_code_btn");
        expectToast(host, "验证码已发送，请注意查收");
        host.type("cx_resetpwd_ver", Host.server().lastSmsCode(name));
        host.type("cx_resetpwd_new", "newpass02");
        // Leaving the app (to read the SMS) and coming back keeps what was typed.
        host.leaveAndComeBack();
        host.tap("cx_resetpwd_finish");
        expectToast(host, "密码修改成功");
        expectRelogin(host);
        enter(host, name, "secret01");
        expectToast(host, "密码错误");
        login(host, name, "newpass02");
    }

    /** J11: real-name approval from the user center. */
    @Test
    public void realNameApproval() {
        String name = freshName("rn");
        Host.server().createAccount(name, "secret01", "");
        Host host = center(name, "secret01");
        host.tap("cx_usercenter_imageView_idcard");
        host.type("cx_approve_inputpwd_cardName", "张三");
        host.type("cx_approve_inputpwd_cardNum", ADULT);
        host.tap("cx_approve_button_submit");
        expectToast(host, "提交成功");
        assertTrue(Host.server().received("setIdentifyCard").stream().anyMatch(r -> r.contains(ADULT)
                && r.contains(SdkState.UserSession.getToken())));
        host.tap("cx_usercenter_imageView_idcard");
        expectToast(host, "该账号已实名认证");
    }

    /** Name, ID card and age checks of the approval screen: nothing is sent while one fails. */
    @Test
    public void approvalChecksNameCardAndAge() {
        String name = freshName("ck");
        Host.server().createAccount(name, "secret01", "");
        Host host = center(name, "secret01");
        int sent = Host.server().received("setIdentifyCard").size();
        host.tap("cx_usercenter_imageView_idcard");
        host.type("cx_approve_inputpwd_cardName", "Tom");
        host.type("cx_approve_inputpwd_cardNum", ADULT);
        host.tap("cx_approve_button_submit");
        expectToast(host, "真实姓名不合法");
        host.type("cx_approve_inputpwd_cardName", "张三");
        host.type("cx_approve_inputpwd_cardNum", "11010119901307123X");
        host.tap("cx_approve_button_submit");
        expectToast(host, "请输入正确格式身份证号");
        host.type("cx_approve_inputpwd_cardNum", MINOR);
        host.tap("cx_approve_button_submit");
        expectToast(host, "本游戏不对未成年人开放");
        assertEquals(sent, Host.server().received("setIdentifyCard").size());
    }

    /** J11 at pay time: with the real-name check on, an unverified user is sent to approval and
     *  a minor to the edit screen, whose change lets the payment go on. */
    @Test
    public void payTimeRealNameCheck() throws Exception {
        String name = freshName("pc"), minor = freshName("mn");
        Host.server().createAccount(name, "secret01", "");
        registerWithCard(minor, "secret01", "李四", MINOR);
        try {
            Host host = start();
            assertTrue(host.waitFor(() -> SdkState.checkIdentify, 5000));
            login(host, name, "secret01");
            host.call("PayFixed", "gem", "1", "600", "1", "o1");
            alert(host, "未实名用户不可进行充值，请前往实名").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(host.screen(), host.waitFor(() -> PelriTecApproveFragment.getInstance().isAdded(), 5000));

            host = start();
            login(host, minor, "secret01");
            host.call("PayFixed", "gem", "1", "600", "1", "o2");
            alert(host, "未成年用户不可进行充值，是否修改信息？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertEquals("李四", host.text("cx_approve_old_name"));
            host.type("cx_approve_inputpwd_cardName", "李四");
            host.type("cx_approve_inputpwd_cardNum", MINOR);
            host.type("cx_approve_inputpwd_cardNum_New", ADULT);
            host.tap("cx_approve_button_submit");
            expectToast(host, "提交成功");
            assertTrue(Host.server().received("editIndentify").stream().anyMatch(r -> r.contains(ADULT)));
            SGVar.serverId = ""; // past the check, the pay stops at once when no server is set
            host.call("PayFixed", "gem", "1", "600", "1", "o3");
            expectToast(host, "没有配置用户ID或服务器ID");
        } finally {
            SdkState.checkIdentify = false;
        }
    }

    /** J11 timer: a guest's online minutes are counted; past 90 the guest must do the real-name approval. */
    @Test
    public void trialUserOnlineTimeLimit() {
        Host host = start();
        host.tap("cx_account_button_guest");
        assertTrue(host.waitFor(() -> PrefsUtil.getInt(host.game, "OnLineTime", 0) == 1, 5000));
        assertFalse(PelriTecApproveFragment.getInstance().isAdded());

        Host late = start();
        PrefsUtil.putInt(late.game, "OnLineTime", 90);
        late.tap("cx_account_button_guest");
        assertTrue(late.screen(), late.waitFor(() -> PelriTecApproveFragment.getInstance().isAdded(), 5000));
        assertFalse(late.view("cx_approve_button_submit").getRootView()
                .findViewById(late.id("cx_approve_back")).isShown());
        late.type("cx_approve_inputpwd_cardName", "王五");
        late.type("cx_approve_inputpwd_cardNum", ADULT);
        late.tap("cx_approve_button_submit");
        expectToast(late, "提交成功");
        assertFalse(PelriTecApproveFragment.getInstance().isAdded());
        assertEquals("1", SdkState.UserSession.getIdentify());
    }

    /** J11 timer: a guest who logs in again has one timer counting the minutes, not one more per login. */
    @Test
    public void trialUserLoggingInAgainKeepsOneOnlineTimer() {
        Host host = start();
        host.tap("cx_account_button_guest");
        assertTrue(host.waitFor(() -> PrefsUtil.getInt(host.game, "OnLineTime", 0) >= 1, 5000));
        long timers = timerThreads();
        host.call("LoginOut");
        host.call("Login");
        host.tap("cx_account_button_guest");
        assertTrue(host.waitFor(() -> PrefsUtil.getInt(host.game, "OnLineTime", 0) >= 2, 5000));
        assertTrue(host.waitFor(() -> timerThreads() <= timers, 5000));
    }

    /** Threads that wait for a scheduled task, as the online-time timer does between its ticks. */
    private static long timerThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue"))).count();
    }

    private static final String ADULT = "11010119900307123X";
    private static final String MINOR = "110101201501011234";
}
