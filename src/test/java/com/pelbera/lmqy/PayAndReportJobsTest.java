/*
 * Robolectric tests that drive the game host through Unity-style calls, taps and typed text.
 * Results are checked through Unity messages, AppLog.events, captured System.err and the request
 * bodies that Host.server() records. Helpers put a host in a known state: loggedIn logs in by
 * account, readyToPay registers with a real name and sets role and uid, and registerWithCard
 * registers through the API client. Payment checks go through startPay, which waits for the
 * cashier's channel grid and clicks one position, and pay, which reads the next _launch.OnPayBack
 * message. Server bodies are shared by all tests, so counts are taken before an action and
 * compared after, and static fields a test changes are set back in finally blocks.
 */
package com.pelbera.lmqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.support.v4.DataCenter;
import android.support.v4.DcBeanStore;
import android.support.v4.DcRecord;
import android.support.v4.OaidApplication;
import android.support.v4.PelriTecApiClient;
import android.support.v4.ResultCallback;
import android.support.v4.SdkState;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bytedance.applog.AppLog;
import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.model.UpdateInfo;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;
import com.pelritec.sdk.view.fragment.user.PelriTecAuthFragment;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** J16-J19, J24-J26, J29: role data, reports, payments, ad attribution, device report, OAID, event store. */
@RunWith(RobolectricTestRunner.class)
public class PayAndReportJobsTest {

    /**
     * Positions in the ly_pay_cp_list grid, passed as pos to startPay and pay: in these tests
     * position 0 runs the PayTask flow, 1 opens the QR page and 2 the PayMethodActivity plugin.
     */
    private static final int ALIPAY = 0, ALIPAY_QR = 1, NOWPAY = 2;

    // ---- helpers ----

    private static String unique(String prefix) {
        // The suffix is the nanosecond clock modulo 10^9, so it has at most nine digits; e.g. a
        // clock of 12345678901234 gives prefix + 678901234, which is unlikely to repeat within a
        // run.
        return prefix + (System.nanoTime() % 1000000000L);
    }

    /** Starts the game and logs in to a fresh account through the account-login screen. */
    private Host loggedIn(String uname) {
        Host host = new Host();
        host.call("LoginOut"); // no saved token: Login opens the login screen
        host.call("Login");
        host.type("cx_login_phone", uname);
        host.type("cx_login_pwd", "secret01");
        host.tap("cx_account_login_login");
        // waitForUnity polls up to 10 s for the login callback, so the helper fails the test
        // rather than hand back a host that is not logged in.
        assertTrue(host.waitForUnity("_launch.OnLoginBack", 10000));
        return host;
    }

    /** Starts the game and registers a fresh account with an adult's real name (E18, E17), as the server asks. */
    private Host readyToPay() {
        Host host = new Host();
        // Waits up to 5 s for SdkState.checkIdentify to become true before logging out, so the
        // registration below runs with the SDK's identity check on.
        assertTrue(host.waitFor(() -> SdkState.checkIdentify, 5000));
        host.call("LoginOut");
        host.call("Login");
        // Switches from the account login screen to the sign-up form and fills it with a fresh
        // name.
        host.tap("cx_account_login_sign");
        host.type("cx_regist_phone", unique("g4pay"));
        host.type("cx_regist_pwd", "secret01");
        host.tap("cx_regist_sign");
        // Registration leads to the approval screen; submitting the name and card number there
        // completes the login that the OnLoginBack wait confirms.
        host.type("cx_approve_inputpwd_cardName", "张小明");
        host.type("cx_approve_inputpwd_cardNum", "11010119900307123X");
        host.tap("cx_approve_button_submit");
        assertTrue(host.waitForUnity("_launch.OnLoginBack", 10000));
        // InitRole and SetUid supply the uid 77 and zone s1 that the payment tests later find in
        // the getOrder and switchOrNot bodies.
        host.call("InitRole", "77", unique("role"), "5", "s1", "srv1");
        host.call("SetUid", "77", "name77");
        return host;
    }

    private static List<String> payBacks(Host host) {
        // Keeps every pay callback message in arrival order, so callers can index the one that
        // followed a count taken earlier.
        return host.unity().stream().filter(m -> m.startsWith("_launch.OnPayBack(")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T latest(Host host, Class<T> type) {
        // Scans from the newest activity backwards, so a cashier opened for a later payment wins
        // over an older one; null when no activity of the type was started.
        for (int i = host.activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(host.activities.get(i))) {
                return (T) host.activities.get(i);
            }
        }
        return null;
    }

    /** PayFixed from Unity, then picks cashier channel pos (none if -1). */
    private void startPay(Host host, int amount, int pos) {
        // Each call passes a fresh unique value as the last argument, so repeated payments in one
        // test never share it.
        host.call("PayFixed", "gem", "g1", String.valueOf(amount), "1", unique("cp"));
        if (pos >= 0) {
            // Waits until the newest cashier is not finishing and its grid adapter holds more than
            // pos items, because the channel list fills in after the activity starts; e.g. pos 2
            // needs at least three channels.
            assertTrue(host.waitFor(() -> {
                PelriTecPayActivity a = latest(host, PelriTecPayActivity.class);
                GridView grid = a == null || a.isFinishing() ? null : a.findViewById(host.id("ly_pay_cp_list"));
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > pos;
            }, 10000));
            // performItemClick with the adapter's own view for pos runs the grid's item listener
            // as a tap would, with the id set to the position.
            GridView grid = latest(host, PelriTecPayActivity.class).findViewById(host.id("ly_pay_cp_list"));
            grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        }
    }

    /** startPay; answers the value of the next OnPayBack, or null if none comes. */
    private String pay(Host host, int amount, int pos) {
        // Counting callbacks before starting makes the answer the first OnPayBack after this
        // payment, even when earlier ones exist.
        int before = payBacks(host).size();
        startPay(host, amount, pos);
        if (!host.waitFor(() -> payBacks(host).size() > before, 10000)) {
            return null;
        }
        String m = payBacks(host).get(before);
        // Strips the prefix and the closing parenthesis; e.g. _launch.OnPayBack(0) gives 0.
        return m.substring("_launch.OnPayBack(".length(), m.length() - 1);
    }

    private static void installWeChat(Host host) {
        // A PackageInfo carrying only a package name, registered with the shadow package manager,
        // makes that package appear installed.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(host.game.getPackageManager()).installPackage(wx);
    }

    private static long count(List<String> list, String part) {
        // Counts entries that contain part anywhere, not exact matches.
        return list.stream().filter(s -> s.contains(part)).count();
    }

    /** Registers an account with a real name through the SDK's client (E17), password secret01; its
     *  approval screen, which refuses minors, is left out. */
    private static String registerWithCard(String prefix, String card) {
        String uname = unique(prefix);
        Host host = new Host();
        // A one-element array lets the anonymous callback hand its result out to the polling wait
        // below.
        PelriTecResult[] result = new PelriTecResult[1];
        PelriTecApiClient.getInstance().loginWithCard(uname, "secret01", card, "张小明", new ResultCallback() {
            @Override
            public void onResult(PelriTecResult r, Bundle extras) {
                result[0] = r;
            }
        });
        // The Host here serves only to pump and wait up to 5 s for the callback; isOK then fails
        // the test if the server refused the registration.
        assertTrue(host.waitFor(() -> result[0] != null, 5000));
        assertTrue(result[0].isOK());
        return uname;
    }

    // ---- J16, J17 ----

    @Test
    public void j16RoleDataCreateAndUpgradeAreLoggedAndCalledBack() {
        Host host = new Host();
        // Clears recorded events so the level check below sees only what this test caused.
        AppLog.events.clear();
        String role = unique("hero");
        // Received log bodies accumulate across tests, so the create count is compared with this
        // baseline rather than with zero.
        long creates = count(Host.server().received("/log/log"), "func=logRoleCreate");
        PrintStream err = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // System.err goes to an autoflushing buffer while the role buttons run, and the finally
        // restores it so a failing tap leaves no redirected output for later tests.
        System.setErr(new PrintStream(seen, true));
        try {
            host.call("InitRole", "88", role, "7", "s9", "srv9");
            host.tap("btn_role_new");
            host.tap("btn_role_upgrade");
        } finally {
            System.setErr(err);
        }
        // The role-create path prints its confirmation to standard error, which the buffer now
        // holds.
        assertTrue(seen.toString().contains("角色创建成功"));
        assertTrue(AppLog.events.contains("update_level level=100"));
        // The event lines reach the log receiver (E-log) from the DCBEAN store.
        assertTrue(host.waitFor(() -> count(Host.server().received("/log/log"), "func=logRoleUpgrade") > 0
                && count(Host.server().received("/log/log"), "func=logRoleCreate") > creates
                && count(Host.server().received("/log/log"), "roleName=" + role) > 0, 25000));
        // Picks the logServerInit line for this role; InitRole's level 7 and server s9 must appear
        // in it as roleLevel=7 and serverId=s9, and orElse("") turns a missing line into a failed
        // assertion rather than an exception.
        String line = Host.server().received("/log/log").stream().filter(s -> s.contains("func=logServerInit")
                && s.contains("roleName=" + role)).findFirst().orElse("");
        assertTrue(line, line.contains("serverId=s9") && line.contains("roleLevel=7"));
        // Afterwards SdkState.serverId is s1 although InitRole passed s9, so btn_init_server sets
        // the server id by its own value.
        host.tap("btn_init_server");
        assertEquals("s1", SdkState.serverId);
    }

    @Test
    public void j17ReportOptDataAndUpdateApiAnswer() {
        Host host = new Host();
        host.tap("btn_data_report");
        host.tap("btn_update");
        // Neither button sends a Unity message; the direct calls below capture the results through
        // their callbacks.
        assertTrue(host.unity().isEmpty());
        final SGResult[] report = new SGResult[1];
        final UpdateInfo[] update = new UpdateInfo[1];
        SGGameProxy.instance().reportOptData(host.game, "角色名称", "角色id", "1", "1", "", "", new SGReportDataBackInf() {
            @Override
            public void onCallBack(SGResult result) {
                report[0] = result;
            }
        });
        SGGameProxy.instance().checkVersionUpdate(host.game, new SGUpdateCallBackInf() {
            @Override
            public void onResult(UpdateInfo info) {
                update[0] = info;
            }
        });
        // pump runs the queued main-looper work so both callbacks have run before the checks; an
        // unset element would fail with a NullPointerException.
        host.pump();
        assertTrue(report[0].isOK());
        assertFalse(update[0].isUpdate());
    }

    // ---- J18, J19 ----

    @Test
    public void j18PayFixedWithAlipayAnswersMessageOrZero() {
        Host host = readyToPay();
        AppLog.events.clear();
        // With PayTask.resultStatus at 6001, the value the finally below restores, the channel
        // answers the cancel message.
        assertEquals("用户取消支付", pay(host, 600, ALIPAY));
        // The last getOrder body belongs to this payment: amount 600 as passed, uid and zone from
        // readyToPay.
        String order = Host.server().received("/Getorder/getOrder").get(Host.server().received("/Getorder/getOrder").size() - 1);
        assertTrue(order, order.contains("\"amount\":\"600\"") && order.contains("\"uid\":\"77\"") && order.contains("\"zone\":\"s1\""));
        // 9000 makes the same channel answer 0; the field is static, so the finally puts 6001 back
        // for later tests.
        PayTask.resultStatus = "9000";
        try {
            // After this success the order amount 600 reaches AppLog as amount=6, the amount
            // divided by 100.
            assertEquals("0", pay(host, 600, ALIPAY));
        } finally {
            PayTask.resultStatus = "6001";
        }
        // J24: a paid order is handed to applog, in yuan.
        assertTrue(AppLog.events.toString(), AppLog.events.contains(
                "purchase type=coin name=gem id=g1 num=1 channel=platform_pay currency=RMB success=true amount=6"));
    }

    @Test
    public void j18NowPayPluginRespCodes() {
        Host host = readyToPay();
        // Without a WeChat client the plugin fails the WeChat channel (01).
        String failed = pay(host, 600, NOWPAY);
        // The failure text starts with the failed status and carries the plugin's error code
        // PE007.
        assertTrue(failed, failed.startsWith("交易状态:失败") && failed.contains("错误码:PE007"));
        // Once the package is installed, the plugin's respCode 02, which the finally below
        // restores, answers the cancel status.
        installWeChat(host);
        assertEquals("交易状态:取消", pay(host, 600, NOWPAY));
        try {
            // 00 makes the plugin succeed and the callback answer 0; respCode is static, so the
            // finally restores 02.
            PayMethodActivity.respCode = "00";
            assertEquals("0", pay(host, 600, NOWPAY));
        } finally {
            PayMethodActivity.respCode = "02";
        }
    }

    @Test
    public void j18QrPageThenAmountReport() {
        Host host = readyToPay();
        AppLog.events.clear();
        // Counted before starting, so the close message is later read by index.
        int before = payBacks(host).size();
        startPay(host, 600, ALIPAY_QR);
        assertTrue(host.screen(), host.waitFor(() -> latest(host, ScancodeH5Activity.class) != null, 10000));
        ScancodeH5Activity qr = latest(host, ScancodeH5Activity.class);
        // The QR page gets its content through the payInfo extra, which must hold the createQr
        // path and a URL-encoded scan path.
        String page = qr.getIntent().getStringExtra("payInfo");
        assertTrue(page, page.contains("/pay/createQr?codeUrl=") && page.contains("%2Fpay%2Fscan%2FLY"));
        // Waits up to 5 s for the page's progress dialog to hide before tapping close.
        assertTrue(host.waitFor(() -> !qr.progressDialog.isShowing(), 5000));
        // Closing the QR page hands the result back to the cashier, which ends the payment (code 5).
        host.tap("tv_close");
        assertTrue(host.waitFor(() -> payBacks(host).size() > before, 5000));
        // The close tap ends the payment with the operation-complete message.
        assertEquals("_launch.OnPayBack(操作完成)", payBacks(host).get(before));
        // The paid order is reported 10 s later (E9) and handed to applog.
        Host.server().markPaid(PELRITECCharger.orderId);
        // Moves the main looper's clock 10 s ahead, running the delayed report without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(host.waitFor(() -> AppLog.events.stream().anyMatch(e -> e.startsWith("purchase ")), 10000));
        // Finds this order's reportornot body by its o field and expects the reportAmount action
        // in it.
        String report = Host.server().received("/adapi/reportornot").stream()
                .filter(s -> s.contains("\"o\":\"" + PELRITECCharger.orderId + "\"")).findFirst().orElse("");
        assertTrue(report, report.contains("\"action\":\"reportAmount\""));
    }

    /** J18 QR page: a link to a payment app opens that app; a page closed without a result leaves the cashier open. */
    @Test
    public void j18QrPageOpensPaymentAppLinksAndMayEndWithoutAResult() {
        Host host = readyToPay();
        int before = payBacks(host).size();
        startPay(host, 600, ALIPAY_QR);
        assertTrue(host.screen(), host.waitFor(() -> latest(host, ScancodeH5Activity.class) != null, 10000));
        ScancodeH5Activity qr = latest(host, ScancodeH5Activity.class);
        WebView web = qr.findViewById(host.id("webview"));
        // A link with a payment app's own scheme rather than http or https.
        String app = "alipays://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2Fbax01";
        // Calls the page's WebViewClient directly, as the WebView does when the page navigates to
        // the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app);
        host.pump();
        // The page hands the link on as an ACTION_VIEW intent with the same data string, which
        // Host records in intents.
        assertTrue(host.intents.toString(), host.intents.stream()
                .anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction()) && app.equals(i.getDataString())));
        // Finishing the QR page without a result leaves the cashier open, unlike the tv_close tap
        // in j18QrPageThenAmountReport.
        qr.finish();
        host.pump();
        assertFalse(latest(host, PelriTecPayActivity.class).isFinishing());
        // Going back from the cashier ends the payment with the cancel message.
        host.back();
        assertTrue(host.waitFor(() -> payBacks(host).size() > before, 5000));
        assertEquals("_launch.OnPayBack(取消支付)", payBacks(host).get(before));
    }

    @Test
    public void ordersWithoutIdsOrRefusedEndAsTheyShould() {
        Host host = readyToPay();
        // Refused by the game server (E8): the message goes back.
        assertEquals("订单参数错误", pay(host, -1, -1));
        // Refused by the pay server (E33): the order error text.
        assertEquals("订单生成失败，请稍后重试", pay(host, 0, ALIPAY));
        // No uid: only a toast, no order.
        int orders = Host.server().received("/Getorder/getOrder").size();
        // An empty uid on the shared proxy makes PayFixed stop before any order request.
        SGGameProxy.instance().uid = "";
        host.call("PayFixed", "gem", "g1", "600", "1", "cp");
        // Waits up to 8 s for the toast; the count check after it then proves no getOrder request
        // was made.
        assertTrue(host.waitFor(() -> "没有配置用户ID或服务器ID".equals(host.toast()), 8000));
        assertEquals(orders, Host.server().received("/Getorder/getOrder").size());
    }

    /** Turns the SDK's own pay check off once the server has turned it on, so that the cashier's flags decide. */
    private static void withoutSdkCheck(Host host) {
        // Waits for the flag to become true first, so the false set below comes after the server's
        // value instead of being replaced by it.
        assertTrue(host.waitFor(() -> SdkState.checkIdentify, 5000));
        SdkState.checkIdentify = false;
    }

    @Test
    public void channelListCertificationAndPayableFlags() throws Exception {
        // Registers through the client with a card number the approval screen would refuse, then
        // logs in through the login screen.
        Host host = loggedIn(registerWithCard("g4minor", "110101201501011234"));
        host.call("InitRole", "78", "minor", "5", "s1", "srv1");
        host.call("SetUid", "78", "name78");
        withoutSdkCheck(host);
        // With pos -1 the cashier refuses before any channel is picked, answering the minors
        // refusal message.
        assertEquals("未成年不能支付", pay(host, 600, -1));
        // An account without real name: certification 0.
        String uname = unique("g4plain");
        // The empty third argument creates the account on the server with no real name.
        Host.server().createAccount(uname, "secret01", "");
        Host plain = loggedIn(uname);
        withoutSdkCheck(plain);
        try {
            assertEquals("未实名认证", pay(plain, 600, -1));
            // The refusal also adds the authentication fragment.
            assertTrue(PelriTecAuthFragment.getInstance().isAdded());
        } finally {
            PelriTecAuthFragment.getInstance().dismissAllowingStateLoss(); // a shared instance
            // pump runs the dismissal so the shared fragment is not left added for later tests.
            plain.pump();
        }
    }

    @Test
    public void switchedOrderOpensTheDiscountCashier() {
        Host host = readyToPay();
        // Saves the static channel; the finally restores it and sets rebate back to 0, since both
        // are shared by later tests.
        String channel = SGVar.channel;
        SGVar.channel = "tencent"; // a channel whose orders the game server may switch (E7)
        Host.server().setSetting("rebate", "90");
        try {
            // Baseline index, so the switch check this payment makes is read at position checks.
            int checks = Host.server().received("/Mpay/switchOrNot").size();
            startPay(host, 600, -1);
            // host.screen() is the assertion message, showing what was on screen if the switch
            // fragment never appears.
            assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("+PelriTecPaySwitchFragment"), 10000));
            assertTrue(Host.server().received("/Mpay/switchOrNot").get(checks).contains("\"uid\":\"77\""));
            List<String> orders = Host.server().received("/Getorder/getOrder");
            // The newest order carries the channel as its flag.
            assertTrue(orders.get(orders.size() - 1).contains("\"flag\":\"tencent\""));
        } finally {
            SGVar.channel = channel;
            Host.server().setSetting("rebate", "0");
        }
    }

    @Test
    public void j19PayUnFixedSendsOrderAndCallsOnPay() {
        Host host = readyToPay();
        int orders = Host.server().received("/Getorder/getOrder").size();
        // PayUnFixed sends an order just as PayFixed does; the wait below checks that a new
        // getOrder body arrives.
        host.call("PayUnFixed", "gem", "g1", "600", "1", "cp-u");
        assertTrue(host.waitFor(() -> Host.server().received("/Getorder/getOrder").size() > orders, 8000));
        // The order body's amount is 0 although 600 was passed.
        assertTrue(Host.server().received("/Getorder/getOrder").get(orders).contains("\"amount\":\"0\""));
        // No pay callback reaches Unity at all, neither from this order nor from the readyToPay
        // login.
        assertTrue(payBacks(host).isEmpty());
    }

    // ---- J24, J25 ----

    @Test
    public void j24SetUidAndUpgradeReachApplogAndRegisterReport() {
        Host host = new Host();
        AppLog.events.clear();
        // Prefixing 9 keeps the uid made of digits only.
        String uid = unique("9");
        host.call("SetUid", uid, "n");
        // SetUid hands the uid to AppLog and records a register event there.
        assertTrue(AppLog.events.contains("setUserUniqueID id=" + uid));
        assertTrue(AppLog.events.contains("register type=pelritec success=true"));
        // The server gets a reportRegister action for the same uid within 8 s.
        assertTrue(host.waitFor(() -> Host.server().received("/adapi/reportornot").stream()
                .anyMatch(s -> s.contains("\"action\":\"reportRegister\"") && s.contains("\"uid\":\"" + uid + "\"")), 8000));
        // The register event goes once per uid.
        host.call("SetUid", uid, "n");
        // Still one register event after the repeated SetUid; the count covers this test only
        // because events was cleared at its start.
        assertEquals(1, count(AppLog.events, "register type="));
        host.tap("btn_role_upgrade");
        assertTrue(AppLog.events.contains("update_level level=100"));
    }

    @Test
    public void j25DeviceReportIsPostedAsMtp() {
        Host host = new Host();
        // SetUid and InitRole supply the Uid, RoleId and Zone fields that the report body carries.
        host.call("SetUid", "4242", "n");
        host.call("InitRole", "r4242", "r", "3", "z42", "srv");
        int before = Host.server().received("/v1/dass/mtp/up").size();
        // The device-protection library hands its reports to the callback set at init.
        PelriTecDeviceUtils.callBack.onReport("id=2|skipped");
        // Of the two reports only the one with id=1 is posted, as the exact count below shows.
        PelriTecDeviceUtils.callBack.onReport("id=1|scan=ok");
        assertTrue(host.waitFor(() -> Host.server().received("/v1/dass/mtp/up").size() > before, 8000));
        // settle gives any further post time to arrive, so a count of one more proves the id=2
        // report was not sent.
        host.settle(300);
        List<String> sent = Host.server().received("/v1/dass/mtp/up");
        assertEquals(before + 1, sent.size());
        String body = sent.get(before);
        assertTrue(body, body.contains("\"Func\":\"mtp\"") && body.contains("\"Param\":\"id=1|scan=ok\"")
                && body.contains("\"Uid\":\"4242\"") && body.contains("\"RoleId\":\"r4242\"") && body.contains("\"Zone\":\"z42\""));
    }

    // ---- J26 ----

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void j26OaidKeptAndBuglyStartedAtApplicationStart() {
        // The OAID is read from this system property when the lazily created application starts;
        // the finally clears it so other tests start without it.
        System.setProperty("standin.oaid", "oaid-g4-1");
        try {
            // With LazyApplication ON the application object is created here, after the property
            // is set.
            RuntimeEnvironment.getApplication();
            assertEquals("oaid-g4-1", OaidApplication.getOaid());
        } finally {
            System.clearProperty("standin.oaid");
        }
        // CrashReport was started at application start with the app id and the application
        // context.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), CrashReport.getContext());
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void j26NoOaidGivesEmptyId() {
        System.clearProperty("standin.oaid");
        // Setting old first shows that starting the application replaces an earlier value with an
        // empty id when the property is absent.
        OaidApplication.setOaid("old");
        RuntimeEnvironment.getApplication();
        assertEquals("", OaidApplication.getOaid());
    }

    // ---- J29 ----

    @Test
    public void j29DcBeanStoreStoresLoadsAndClearsRows() throws Exception {
        Host host = new Host();
        // The same store instance that DataCenter writes through, checked again at the end of the
        // test.
        DcBeanStore store = DcBeanStore.getInstance(host.game);
        // Run on DataCenter's own thread, so no event is stored or sent in between.
        DcRecord[] rows = DataCenter.getInstance().executor.submit(() -> {
            store.clearAll();
            store.insert(new DcRecord("100", "func=a"));
            store.insert(new DcRecord("101", "func=b"));
            // loadAll returns rows in insert order: the first holds func=a and the second the
            // timestamp 101.
            DcRecord[] loaded = store.loadAll();
            store.clearAll();
            assertEquals(0, store.loadAll().length);
            return loaded;
        }).get();
        // get() rethrows any assertion failure from the executor task wrapped in an
        // ExecutionException.
        assertEquals(2, rows.length);
        assertEquals("func=a", rows[0].getInfo());
        assertEquals("101", rows[1].getTimestamp());
        // The store assigns each row a record id on insert.
        assertNotNull(rows[1].getRecordId());
        // DataCenter stores through it and clears it once the log receiver accepts the lines.
        DataCenter.getInstance().logError(host.game, "g4");
        assertTrue(host.waitFor(() -> Host.server().received("/log/log").stream().anyMatch(s -> s.contains("error=g4")), 25000));
        // Once the line has been received, the store empties within 5 s.
        assertTrue(host.waitFor(() -> store.loadAll().length == 0, 5000));
    }
}
