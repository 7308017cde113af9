/*
 * Robolectric tests drive the game SDK through a Host helper that holds the activity and its
 * controller, and through the server that Host.server() returns, whose settings a test changes
 * with set() and restore() writes back from DEFAULTS after every test. A test starts a Host, then
 * waits on the server's request lists, on shown dialogs and fragments, or on the debug log file,
 * before asserting on the SDK's static state in SdkState, SGVar and the SGGameProxy singleton.
 * That state and the shared notice and prohibit fragments outlive a test, so setUp clears them
 * first. Paths that end in System.exit run under runUntilExit, which turns the exit into an
 * exception and then puts the previous security manager back.
 */
package com.pelbera.lmqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.ApkDownloadReceiver;
import android.support.v4.AppUtils;
import android.support.v4.SdkState;
import android.support.v4.ServiceLocator;
import android.widget.ImageView;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.view.fragment.PelriTecNoticeFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecProhibitFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J1, J2, J15, J20, J21, J22, J28: SDK start and init, version check, uid, prohibit notice, exit, lifecycle, debug log. */
@RunWith(RobolectricTestRunner.class)
public class InitJobsTest {
    /**
     * Every key that a test in this class changes with set() appears here, so restore() returns
     * each of them to its start value; a key set by a test but missing here would keep its test
     * value for later tests.
     */
    private static final String[][] DEFAULTS = {{"display", "1"}, {"toUpdate", "0"}, {"at", ""}, {"indentify", "true"},
            {"platformKey", "pelritec"}, {"server", ""}, {"chunked", "false"}, {"forbiddenMsg", "服务器维护中,请稍后再试<br>开服时间另行通知"}, {"logBusy", "0"}};

    /** Lets no test end the JVM: System.exit (install and kill paths) throws instead. */
    static class NoExit extends SecurityManager {
        /**
         * Both checkPermission overrides are empty, so every permission other than exit stays
         * allowed while this manager is installed.
         */
        @Override public void checkPermission(Permission perm) { }
        @Override public void checkPermission(Permission perm, Object context) { }
        /**
         * The exception is raised inside whichever main-looper task calls exit, and runUntilExit
         * catches it there as the sign that an exit was attempted.
         */
        @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    }

    /**
     * Records each callback result in arrival order, so tests can count the results and read the
     * code and message of the first one.
     */
    static class Results extends SGCommonResult {
        final List<SGResult> list = new ArrayList<>();
        @Override public void onComplete(SGResult ret, Bundle info) { list.add(ret); }
    }

    @Before
    public void setUp() {
        // A prohibit dialog of an earlier test is removed.
        DialogFragment prohibit = PelriTecProhibitFragment.getInstance();
        // The fragment is one shared instance, so after an earlier test it can still be attached
        // to that test's activity; commitNow removes it synchronously, before this test starts.
        if (prohibit.isAdded()) {
            prohibit.getFragmentManager().beginTransaction().remove(prohibit).commitNowAllowingStateLoss();
        }
        // Cleared so that a non-null message later can only come from a notice shown in this test.
        PelriTecNoticeFragment.message = null;
    }

    @After
    public void restore() {
        // Reset because j1_startInitsSdkAndShowsNotice asserts that init sets this flag to true.
        SdkState.checkIdentify = false;
        for (String[] kv : DEFAULTS) {
            Host.server().setSetting(kv[0], kv[1]);
        }
    }

    private static void set(String key, String value) {
        Host.server().setSetting(key, value);
    }

    private static List<Dialog> dialogs(Class<?> type) {
        List<Dialog> list = new ArrayList<>();
        // Robolectric records every dialog ever shown, so dialogs dismissed in this or an earlier
        // test are dropped here; Dialog.class matches all dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && type.isInstance(d)) {
                list.add(d);
            }
        }
        return list;
    }

    private static String text(ByteArrayOutputStream out) {
        // Decodes captured stderr as UTF-8, the same charset as the PrintStream that j1 installs.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The debug log once it holds this line (or after 5 s). */
    private static String log(Host host, String line) {
        // The result of waitFor is ignored: after the timeout the current file content is returned
        // anyway, and the caller's contains check then fails showing that content. The appended
        // newline means a line only matches when it ends there, so a longer line that begins with
        // it does not count.
        host.waitFor(() -> read().contains(line + "\n"), 5000);
        return read();
    }

    private static String read() {
        File file = new File(Environment.getExternalStorageDirectory(), "pelritec_log.txt");
        try {
            // A missing file and a failed read both give an empty string, so a polling caller
            // keeps waiting instead of failing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Runs the main looper (with System.exit blocked) until the code tries to exit; answers whether it did. */
    private static boolean runUntilExit(Runnable action) throws InterruptedException {
        SecurityManager old = System.getSecurityManager();
        // Saved and put back in finally, so exits outside this call behave as before.
        System.setSecurityManager(new NoExit());
        try {
            // The action runs outside the inner catch, so an exit thrown directly by it propagates
            // as a SecurityException rather than returning true.
            action.run();
            // Up to 10 s of wall time, idling the main looper every 20 ms so that work posted from
            // download threads gets run; false means no exit was attempted in that window.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (SecurityException exit) {
                    return true;
                }
                Thread.sleep(20);
            }
            return false;
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void j1_startInitsSdkAndShowsNotice() throws Exception {
        // Preset to values other than those init writes, so the asserts below prove that init set
        // them; advertiseId must go from "0" to "1001".
        SGVar.advertiseId = "0";
        SGGameProxy.instance().platform = null;
        SdkState.sdkInitialized = false;
        SdkState.checkIdentify = false;
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // stderr is swapped before the Host is built because the success text is printed during
        // start; finally restores it even if building the Host fails.
        System.setErr(new PrintStream(out, true, "UTF-8"));
        Host host;
        try {
            host = new Host();
            host.waitFor(() -> text(out).contains("初始化成功") && PelriTecNoticeFragment.message != null, 5000);
        } finally {
            System.setErr(err);
        }
        assertTrue(text(out).contains("初始化成功"));
        assertEquals("1001", SGVar.advertiseId);
        assertEquals("pelritec", SGVar.channel);
        assertTrue(SdkState.sdkInitialized);
        assertEquals("YOUR_PRODUCT_ID", SdkState.gameId);
        assertTrue(SGGameProxy.instance().initDone);
        assertEquals("pelritec", SGGameProxy.instance().platform);
        assertTrue(SdkState.checkIdentify);
        // The platform key's form (E4) is closed by its final delimiter, so the server took it: data and sign.
        List<String> forms = Host.server().received("/api/platformKey");
        // The last request is the one from this start; its platform field must be the upper-case
        // MD5 of the key.
        assertEquals(AppUtils.md5Upper("pelritec"), new JSONObject(forms.get(forms.size() - 1)).getString("platform"));
        // The notice (a single shared fragment) is shown on this activity with the server's text.
        assertTrue(host.game.getFragmentManager().getFragments().contains(PelriTecNoticeFragment.InstanceHolder.getInstance()));
        assertEquals("欢迎来到游戏\n祝您游戏愉快", PelriTecNoticeFragment.message);
    }

    @Test
    public void j1_platformKeyIsTriedThreeTimesAndFailuresReachTheCallback() {
        int before = Host.server().received("/api/platformKey").size();
        set("platformKey", "other");
        set("display", "0");
        Host host = new Host();
        host.waitFor(() -> Host.server().received("/api/platformKey").size() == before + 1, 5000);
        // Each retry is posted with a delay: no MSG log may appear while retries remain, and the
        // request count only rises once 3 s of looper time have been idled. With before = 5,
        // requests 6, 7 and 8 are expected.
        for (int tries = 2; tries <= 3; tries++) {
            host.settle(300);
            assertTrue(ShadowLog.getLogsForTag("MSG").isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            final int n = before + tries;
            assertTrue(host.waitFor(() -> Host.server().received("/api/platformKey").size() == n, 5000));
        }
        // After the third failure exactly one message is logged under the MSG tag; 4 more seconds
        // of looper time bring no fourth request, and the retry counter is back to 0.
        assertTrue(host.waitFor(() -> !ShadowLog.getLogsForTag("MSG").isEmpty(), 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        host.settle(500);
        assertEquals(before + 3, Host.server().received("/api/platformKey").size());
        assertEquals(1, ShadowLog.getLogsForTag("MSG").size());
        assertEquals(0, SGGameProxy.instance().retryCount);

        // One failed try, then the key is accepted on the retry: success with the server name.
        Results results = new Results();
        // A new init on the same activity; its first request (before + 4) still fails because the
        // key is "other", and no result is delivered while retries remain.
        SGGameProxy.instance().initWithConfig(host.game, SGVar.gameConfig, results);
        SGGameProxy.instance().onCreate(host.game);
        host.waitFor(() -> Host.server().received("/api/platformKey").size() == before + 4, 5000);
        host.settle(300);
        assertTrue(results.list.isEmpty());
        set("platformKey", "pelritec");
        set("server", "s9");
        // The server now accepts the key, so the retry after 3 s succeeds with code 1000 and a
        // message holding the server name as JSON.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(host.waitFor(() -> !results.list.isEmpty(), 5000));
        assertEquals(1000, results.list.get(0).getCode());
        assertEquals("{\"server\":\"s9\"}", results.list.get(0).getMsg());

        // The SDK core refuses a config without sign key: reported at once, no platform key asked.
        Results refused = new Results();
        SGGameConfig config = new SGGameConfig();
        config.setProductId("YOUR_PRODUCT_ID");
        config.setLocation("cn");
        // The count is still before + 5 afterwards (the failed and the accepted try above), which
        // shows that the refused init sent no platform-key request.
        SGGameProxy.instance().initWithConfig(host.game, config, refused);
        SGGameProxy.instance().onCreate(host.game);
        host.settle(500);
        assertEquals(1, refused.list.size());
        assertEquals(-990000, refused.list.get(0).getCode());
        assertEquals("参数异常", refused.list.get(0).getMsg());
        assertEquals(before + 5, Host.server().received("/api/platformKey").size());
    }

    @Test
    public void j1_noticeAndUpdateOnlyWhenTheServerSaysSo() {
        set("display", "0");
        Host host = new Host();
        // Init being done is not enough: the test also waits until the display flag is saved in
        // the userinfo preferences before it settles and checks.
        host.waitFor(() -> SGGameProxy.instance().initDone
                && "0".equals(host.game.getSharedPreferences("userinfo", 0).getString("display", "")), 5000);
        host.settle(500);
        // The announcement is stored with its <br> markup even though display is 0, while j1 shows
        // the same text with a newline; only the fragment stays away.
        assertEquals("欢迎来到游戏<br>祝您游戏愉快", host.game.getSharedPreferences("userinfo", 0).getString("announcement", ""));
        assertNull(PelriTecNoticeFragment.message);
        assertFalse(host.game.getFragmentManager().getFragments().contains(PelriTecNoticeFragment.InstanceHolder.getInstance()));
        assertTrue(dialogs(Dialog.class).isEmpty());
    }

    @Test
    public void j2_updateDialogDownloadsAndInstalls() throws Exception {
        set("toUpdate", "1");
        set("logBusy", "1");
        // Counts are taken before start, so the later asserts measure only this test's requests.
        int logs = Host.server().received("/log/logUpdate").size();
        Host host = new Host();
        host.waitFor(() -> !dialogs(AlertDialog.class).isEmpty(), 5000);
        AlertDialog update = (AlertDialog) dialogs(AlertDialog.class).get(0);
        assertEquals("检测到游戏强更,请在wifi环境进行更新!", shadowOf(update).getMessage().toString());
        int downloads = Host.server().received("/download/update.apk").size();
        // The positive button starts the download, and the install path ends in an exit, which
        // runUntilExit reports as true.
        assertTrue(runUntilExit(() -> update.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertEquals(downloads + 1, Host.server().received("/download/update.apk").size());
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        // APKs are zip files and begin with the bytes PK, so the saved file must carry the body
        // that the server sent.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("PK"));
        String reports = String.join(" ", Host.server().received("/log/logUpdate"));
        assertTrue(reports.contains("logUpdateStart") && reports.contains("logUpdateEnd"));
        // Install is an ACTION_VIEW intent with the APK MIME type whose data path is the saved
        // file.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The log receiver is busy for the first report (E37); that one is sent again and taken.
        assertTrue(host.waitFor(() -> Host.server().received("/log/logUpdate").size() == logs + 3, 5000));

        // An answer without a content length (chunked) completes and installs as well.
        set("chunked", "true");
        // A second start shows the update dialog again, and this time the answer has no content
        // length; the install intent must still name the same file.
        Host again = new Host();
        again.waitFor(() -> !dialogs(AlertDialog.class).isEmpty(), 5000);
        AlertDialog second = (AlertDialog) dialogs(AlertDialog.class).get(0);
        assertTrue(runUntilExit(() -> second.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertEquals(apk.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void j2_adAndNoticeFromTheVersionAnswer() throws Exception {
        // The image is not on the server yet: nothing is kept of it, so the next ad dialog fetches it (E40).
        set("at", "{\"type\":\"ad\",\"ad\":{\"imageUrl\":\"http://g.gamesdk.example/later/49ba59abbe56e057.png\",\"downloadUrl\":[]}}");
        Host early = new Host();
        File image = new File(Environment.getExternalStorageDirectory(), "pelritec/49ba59abbe56e057.png");
        // Waits for exactly one image request while the file is still absent, then tears the early
        // activity down so that the next start is a fresh one.
        early.waitFor(() -> Host.server().received("/later/49ba59abbe56e057.png").size() == 1 && !image.exists(), 5000);
        early.controller.pause().stop().destroy();
        set("at", "ad");
        Host host = new Host();
        // With "at" set to ad, the new start shows the ad image in the extension view; once its
        // drawable is set, the image file exists and is not empty.
        assertTrue(host.waitFor(() -> host.find("ly_user_center_extension") != null
                && ((ImageView) host.find("ly_user_center_extension")).getDrawable() != null, 5000));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "pelritec/49ba59abbe56e057.png").exists());
        assertTrue(image.length() > 0);
        // The image downloads both apks into the app's folder; each completed download is handed to the installer.
        int downloads = Host.server().received("/download/ad.apk").size();
        host.tap("ly_user_center_extension");
        // The ad.apk request count rises by exactly one, yet host.intents must hold two installs.
        assertEquals(downloads + 1, Host.server().received("/download/ad.apk").size());
        assertEquals(2, host.intents.size());
        for (int i = 0; i < 2; i++) {
            Intent install = host.intents.get(i);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Index 0 must name ad.apk and index 1 ad2.apk, both under sandglass/, and each file
            // must begin with PK.
            File apk = new File(Environment.getExternalStorageDirectory(), "sandglass/" + (i == 0 ? "ad.apk" : "ad2.apk"));
            assertEquals(apk.getAbsolutePath(), install.getData().getPath());
            assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("PK"));
        }

        // A notice of type 1 with a download URL: its button asks (not on wifi) and then downloads.
        set("at", "notice");
        Host second = new Host();
        assertTrue(second.waitFor(() -> second.find("ly_tv_title") != null, 5000));
        assertEquals("公告", second.text("ly_tv_title"));
        assertEquals("立即更新", second.text("ly_btn_sure"));
        second.tap("ly_btn_sure");
        // The tap first opens a confirm dialog; only its positive button downloads, and that
        // install again ends in an exit.
        AlertDialog ask = (AlertDialog) dialogs(AlertDialog.class).get(0);
        assertEquals("检测到当前未处于wifi环境，是否继续下载？", shadowOf(ask).getMessage().toString());
        int updates = Host.server().received("/download/update.apk").size();
        assertTrue(runUntilExit(() -> ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertEquals(updates + 1, Host.server().received("/download/update.apk").size());
    }

    @Test
    public void j15_setUidReportsUserAndRegistersOnce() {
        Host host = new Host();
        // nanoTime makes the uid new for each run, so the per-uid flag in gReport is not already
        // set by an earlier test.
        String uid = "g1u" + System.nanoTime();
        host.call("SetUid", uid, "玩家一");
        assertTrue(host.waitFor(() -> String.join("", Host.server().received("/adapi/reportornot")).contains(uid)
                && String.join("", Host.server().received("/api/getPlatformUid")).contains(uid), 5000));
        assertEquals(uid, SGVar.meUser.getUid());
        assertEquals("玩家一", SGVar.meUser.getUserName());
        // The gReport flag keyed by the uid records that the report was sent.
        assertTrue(host.game.getSharedPreferences("gReport", 0).getBoolean(uid, false));
        host.settle(500);
        // A second SetUid for the same uid asks for the platform uid again (count 2), but with the
        // flag already set the report request stays at one.
        host.call("SetUid", uid, "玩家一");
        host.waitFor(() -> count(Host.server().received("/api/getPlatformUid"), uid) == 2, 5000);
        host.settle(500);
        assertEquals(1, count(Host.server().received("/adapi/reportornot"), uid));
    }

    private static int count(List<String> requests, String text) {
        int n = 0;
        for (String r : requests) {
            // Counts requests whose body contains the text, at most one per request.
            n += r.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void j20_prohibitNoticeFromTheServer() {
        Host host = new Host();
        SGGameProxy.instance().showProhibit(host.game);
        assertTrue(host.waitFor(() -> host.find("ly_prohibit_body") != null, 5000));
        // The server's <br> in forbiddenMsg is shown as a newline.
        assertEquals("服务器维护中,请稍后再试\n开服时间另行通知", host.text("ly_prohibit_body"));
        assertTrue(String.join("", Host.server().received("/api/getForbiddenMsg")).contains("YOUR_PRODUCT_ID"));
        // The notice keeps the back key; its button closes it and the activity it was shown in.
        host.back();
        // The body text is unchanged after back, so the dialog is still open.
        assertEquals("服务器维护中,请稍后再试\n开服时间另行通知", host.text("ly_prohibit_body"));
        host.tap("ly_prohibit_agree");
        assertNull(host.find("ly_prohibit_body"));
        // The screen dump is the failure message; after agree it must no longer list the activity
        // the notice was shown in.
        assertFalse(host.screen(), host.screen().contains("PelriTecMainActivity"));

        // No notice on the server: the saved one is dropped and the dialog still opens.
        set("forbiddenMsg", "");
        SGGameProxy.instance().showProhibit(host.game);
        assertTrue(host.waitFor(() -> host.find("ly_prohibit_body") != null, 5000));
        // The saved prohibit text in userinfo is empty once the server sends no notice.
        assertEquals("", host.game.getSharedPreferences("userinfo", 0).getString("prohibit", ""));
    }

    @Test
    public void j21_finishButtonExits() {
        Host host = new Host();
        host.tap("btn_finish");
        // The finish button only has to start finishing the activity.
        assertTrue(host.game.isFinishing());
    }

    @Test
    public void j22_lifecycleIsForwarded() {
        Host host = new Host();
        ActivityController<MainActivity> c = host.controller;
        // Init has shown its notice before the game goes away.
        assertTrue(host.waitFor(() -> host.screen().contains("+PelriTecNoticeFragment"), 5000));
        // Exactly one ApkDownloadReceiver is registered while the game runs, and destroy must
        // unregister it.
        assertEquals(1, receivers().size());
        // Drives pause, stop, restart and resume, then an activity result and a new intent; each
        // callback name must appear in the debug log as a line of its own.
        c.pause().stop().restart().resume();
        shadowOf(c.get()).callOnActivityResult(7, 0, null);
        c.newIntent(new Intent(Intent.ACTION_MAIN));
        // onActivityResult is the last callback forwarded here, so waiting for it covers the
        // others as well.
        String log = log(host, "LifeCycle:onActivityResult");
        for (String line : new String[] {"onStart", "onResume", "onPause", "onStop", "onRestart", "onActivityResult"}) {
            assertTrue(line, log.contains("LifeCycle:" + line + "\n"));
        }
        host.tap("btn_show_float_menu");
        // The float button exists only after this tap, so the null check after destroy means
        // destroy released it.
        assertNotNull(ServiceLocator.getInstance().floatView);
        c.pause().stop().destroy();
        assertTrue(log(host, "LifeCycle:onDestroy").contains("LifeCycle:onDestroy\n"));
        assertTrue(receivers().isEmpty());
        // The SDK releases its float button with the game.
        assertNull(ServiceLocator.getInstance().floatView);
    }

    private static List<Object> receivers() {
        List<Object> list = new ArrayList<>();
        // Keeps only the registered receivers that are ApkDownloadReceiver instances, so other
        // receivers do not affect the counts.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ApkDownloadReceiver) {
                list.add(w);
            }
        }
        return list;
    }

    @Test
    public void j28_debugCallsWriteTheLogFile() {
        Host host = new Host();
        host.call("SetUid", "g1log" + System.nanoTime(), "n");
        host.tap("btn_update");
        host.tap("btn_finish");
        // The exit line is the last expected entry, so once it is present each earlier numbered
        // entry must already be in the file as a full line.
        String log = log(host, "15、exit");
        for (String line : new String[] {"1、initWithConfig------debug:true----location:cn", "LifeCycle:applicationInit",
                "LifeCycle:onCreate", "LifeCycle:onResume", "setUid", "10、checkVersionUpdate", "15、exit"}) {
            assertTrue(line + " in " + log, log.contains(line + "\n"));
        }

        // With debug off nothing more is written.
        set("display", "0");
        // This config sets only product id, sign key and location; after init with it, neither the
        // isHasUserCenter entry nor a "debug:false" init line may appear in the file.
        SGGameConfig quiet = new SGGameConfig();
        quiet.setProductId("YOUR_PRODUCT_ID");
        quiet.setSignKey("YOUR_SIGN_KEY");
        quiet.setLocation("cn");
        SGGameProxy.instance().initWithConfig(host.game, quiet, new Results());
        SGGameProxy.instance().isHasUserCenter();
        host.settle(500);
        assertFalse(read().contains("17、isHasUserCenter"));
        assertFalse(read().contains("debug:false"));
    }
}
