/*
 * Robolectric tests for the statistics code: events tracked through StatCommonHelper are stored by
 * EventReporter and sent as JSON bodies to the stat report URL as the StatReportStrategy decides,
 * and an uncaught exception becomes an error event before the earlier default handler gets it.
 * Before each test the static state of StatCore, EventReporter, NetworkManager and
 * EventBatchSender is reset; after it StatConfig and the default handler are restored. The work
 * runs on executors, so helpers call drain after each action, waiting on each executor in turn,
 * and then check the store count and the /mstat/report bodies received since the test began.
 */
package com.pelbera.lmqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.EventReporter;
import android.support.v4.NetworkManager;
import android.support.v4.EventBatchSender;
import android.support.v4.StatCommonHelper;
import android.support.v4.StatConfig;
import android.support.v4.StatCore;

import com.tencent.wxop.stat.StatReportStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** J27: statistics events tracked from the game, stored and sent by the report strategy; crashes as error events. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Read once when the class loads, so each test can put back a report URL that a test changed.
     */
    private static final String URL = StatConfig.getStatReportUrl();
    /**
     * Captured when the test instance is built, before a test installs its own handler; restore
     * sets it back.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private Host host;
    /**
     * Number of /mstat/report bodies received before this test, so bodyWith looks only at later
     * ones.
     */
    private int earlier;

    @Before
    public void newProcess() {
        // The statistics keep their state in statics: start each test as a fresh process would.
        if (EventReporter.instance != null) {
            // The old reporter's helper is closed before its instance is dropped, so the previous
            // store is not left open.
            EventReporter.instance.helper.close();
        }
        StatCore.initialized = false;
        StatCore.context = null;
        StatCore.sendFailures = 0;
        EventReporter.instance = null;
        NetworkManager.instance = null;
        EventBatchSender.context = null;
        StatConfig.setStatReportUrl(URL);
        StatConfig.setReportStrategy(StatReportStrategy.APP_LAUNCH);
        earlier = Host.server().received("/mstat/report").size();
    }

    @After
    public void restore() {
        // Every StatConfig value a test here changes is static and read by other tests, so each is
        // set back to its default.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        StatConfig.setStatReportUrl(URL);
        StatConfig.setReportStrategy(StatReportStrategy.APP_LAUNCH);
        StatConfig.crashReportEnabled = true;
        StatConfig.statEnabled = true;
        StatConfig.eventLimit = 30;
        StatConfig.maxSendRetry = 10;
    }

    @Test
    public void trackedEventIsStoredAndSentToTheStatUrl() {
        host = new Host();
        // INSTANT sends an event as soon as it is tracked.
        StatConfig.setReportStrategy(StatReportStrategy.INSTANT);
        Properties props = new Properties();
        props.setProperty("level", "3");
        StatCommonHelper.trackEvent(host.game, "j27_level_up", props);
        assertTrue(host.waitFor(() -> sent("j27_level_up"), 10000));
        String body = bodyWith("j27_level_up");
        // The body is a JSON array of events; et 1 marks a tracked event and kv holds its
        // properties.
        assertTrue(body, body.startsWith("[{") && body.contains("\"et\":1") && body.contains("\"kv\":{\"level\":\"3\"}"));
        // The send and the removal from the store run on the statistics executors, so drain comes
        // before the store count.
        drain();
        assertEquals(0, stored());
    }

    @Test
    public void uncaughtExceptionReachesTheStandInAsErrorEvent() throws Exception {
        host = new Host();
        // The earlier handler still gets the same exception, and the crash is sent as a body with
        // et 2, ea 2 and errkv.
        assertEquals("j27 crash", crashAfter("j27_before_crash", "j27 crash", true).getMessage());
        String body = bodyWith("j27 crash");
        assertTrue(body, body.contains("\"et\":2") && body.contains("\"ea\":2") && body.contains("errkv"));
        // The DEVELOPER event stored before the crash is sent too, and the store ends empty.
        assertSent("j27_before_crash");
    }

    @Test
    public void strategiesStoreEventsUntilTheirMomentToSend() {
        host = new Host();
        // APP_LAUNCH keeps an event stored until StatCore starts again.
        track(StatReportStrategy.APP_LAUNCH, "j27_launch");
        assertStoredNotSent("j27_launch");
        StatCore.initialized = false; // the next launch
        track(StatReportStrategy.APP_LAUNCH, "j27_launch_next");
        // Tracking after the reset starts StatCore again, which sends the stored event while the
        // new one waits.
        assertTrue(sent("j27_launch"));
        assertStoredNotSent("j27_launch_next");

        reset(StatReportStrategy.DEVELOPER);
        track(StatReportStrategy.DEVELOPER, "j27_developer");
        assertStoredNotSent("j27_developer");
        // DEVELOPER sends only when the code calls sendEvents.
        StatCore.sendEvents(host.game, -1);
        drain();
        assertSent("j27_developer");

        reset(StatReportStrategy.PERIOD);
        track(StatReportStrategy.PERIOD, "j27_period_1");
        // The clock moves to one minute before the period ends, so the second event is only stored
        // as well.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(StatConfig.getSendPeriodMinutes() - 1));
        track(StatReportStrategy.PERIOD, "j27_period_2");
        assertStoredNotSent("j27_period_1");
        // The final minute completes the period, and the next track sends all three stored events.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        track(StatReportStrategy.PERIOD, "j27_period_3");
        assertSent("j27_period_1", "j27_period_2", "j27_period_3");

        reset(StatReportStrategy.BATCH);
        // With a limit of 2 the first event stays stored; the second reaches the limit and both
        // are sent.
        StatConfig.eventLimit = 2;
        track(StatReportStrategy.BATCH, "j27_batch_1");
        assertStoredNotSent("j27_batch_1");
        track(StatReportStrategy.BATCH, "j27_batch_2");
        assertSent("j27_batch_1", "j27_batch_2");

        reset(StatReportStrategy.ONLY_WIFI);
        // Without wifi ONLY_WIFI only stores; a wifi connectivity broadcast sends the stored
        // event, and later events go at once.
        track(StatReportStrategy.ONLY_WIFI, "j27_wifi_mobile");
        assertStoredNotSent("j27_wifi_mobile");
        network(ConnectivityManager.TYPE_WIFI);
        assertSent("j27_wifi_mobile");
        track(StatReportStrategy.ONLY_WIFI, "j27_wifi_on");
        assertSent("j27_wifi_on");

        reset(StatReportStrategy.INSTANT);
        // type -1 sets no active network, so even INSTANT stores; a mobile connection then sends
        // the event.
        network(-1);
        track(StatReportStrategy.INSTANT, "j27_offline");
        assertStoredNotSent("j27_offline");
        network(ConnectivityManager.TYPE_MOBILE);
        assertSent("j27_offline");
    }

    @Test
    public void strategiesThatSendWithoutStoringOrKeepFailedEvents() {
        host = new Host();
        // Without wifi ONLY_WIFI_NO_CACHE neither stores nor sends, so the event is lost.
        track(StatReportStrategy.ONLY_WIFI_NO_CACHE, "j27_nocache_mobile");
        assertEquals(0, stored());
        network(ConnectivityManager.TYPE_WIFI);
        // On wifi it is sent directly, still without storing.
        track(StatReportStrategy.ONLY_WIFI_NO_CACHE, "j27_nocache_wifi");
        assertEquals(0, stored());
        assertTrue(sent("j27_nocache_wifi") && !sent("j27_nocache_mobile"));

        // The stand-in answers 404 on any path but /mstat/report: the event stays stored for the next send.
        StatConfig.setStatReportUrl(URL.replace("/mstat/report", "/mstat/none"));
        // Baseline of refused requests at the changed path.
        int refused = Host.server().received("/mstat/none").size();
        track(StatReportStrategy.INSTANT, "j27_refused");
        // The refused send leaves the event stored and counts one failure in sendFailures.
        assertEquals(1, stored());
        assertEquals(1, StatCore.sendFailures);
        assertEquals(refused + 1, Host.server().received("/mstat/none").size());
        // More failures in a row than maxSendRetry: instant events are only stored.
        StatConfig.maxSendRetry = 0;
        track(StatReportStrategy.INSTANT, "j27_after_failures");
        assertEquals(2, stored());
        assertEquals(refused + 1, Host.server().received("/mstat/none").size());
    }

    @Test
    public void crashWithCrashReportOffSendsNoErrorEvent() throws Exception {
        host = new Host();
        StatConfig.crashReportEnabled = false;
        // With crashReportEnabled false the earlier handler still gets the exception, but no body
        // holds its message.
        assertEquals("j27 crash off", crashAfter("j27_crash_off", "j27 crash off", true).getMessage());
        assertEquals("", bodyWith("j27 crash off"));
        // The stored event is still sent.
        assertSent("j27_crash_off");
    }

    @Test
    public void crashWithStatisticsOffStillReachesTheHandlerBefore() throws Exception {
        host = new Host();
        // With statistics switched off during the crash, no error event is sent, yet the earlier
        // handler gets the exception.
        assertEquals("j27 stat off", crashAfter("j27_stat_off", "j27 stat off", false).getMessage());
        assertEquals("", bodyWith("j27 stat off"));
    }

    /**
     * Tracks a stored event, then crashes a thread, with the statistics left on or switched off (as the server's
     * hibernate rule does); answers what the handler before CrashReporter got.
     */
    private Throwable crashAfter(String eventId, String message, boolean statsOn) throws InterruptedException {
        Throwable[] passedOn = new Throwable[1];
        // Installed before the first track, so it is the handler in place when the statistics code
        // installs its own.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        track(StatReportStrategy.DEVELOPER, eventId);
        StatConfig.setStatEnabled(statsOn);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        crashing.start();
        // join waits for the thread to end, including its uncaught-exception handling, so passedOn
        // is set before it is read.
        crashing.join();
        return passedOn[0];
    }

    private void track(StatReportStrategy strategy, String eventId) {
        StatConfig.setReportStrategy(strategy);
        StatCommonHelper.trackEvent(host.game, eventId, new Properties());
        // drain lets the send decision and any request finish before the caller checks.
        drain();
    }

    /** Clears the store and the send clock between the groups of one test. */
    private void reset(StatReportStrategy strategy) {
        StatConfig.setReportStrategy(strategy);
        // Sends whatever the previous group left stored, so each group starts with an empty store.
        StatCore.sendEvents(host.game, -1);
        drain();
        assertEquals(0, stored());
    }

    private void network(int type) {
        Context app = host.game.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; any other value sets a connected network of
        // that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The statistics code learns of the change through the connectivity broadcast; pump
        // delivers it on the main looper before drain.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.pump();
        drain();
    }

    /** Waits until the statistics threads ran what was handed to them. */
    private void drain() {
        // Each of the four executors is waited for in turn.
        await(NetworkManager.getInstance(host.game).executor.executor);
        await(StatCore.executor.executor);
        await(EventReporter.getInstance(host.game).executor.executor);
        await(EventBatchSender.getInstance(host.game).executor.executor);
    }

    private static void await(ExecutorService executor) {
        try {
            // An empty task submitted behind the earlier ones; getting its result within 20 s
            // shows the executor reached it, and a timeout or failure becomes an AssertionError.
            executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private long stored() {
        return EventReporter.getInstance(host.game).getEventCount();
    }

    private void assertStoredNotSent(String eventId) {
        assertFalse(eventId, sent(eventId));
        assertTrue(eventId, stored() > 0);
    }

    private void assertSent(String... eventIds) {
        for (String eventId : eventIds) {
            assertTrue(eventId, sent(eventId));
        }
        // Also requires an empty store, so a sent event was removed from it.
        assertEquals(0, stored());
    }

    private boolean sent(String eventId) {
        // Matches the quoted ei field exactly, so j27_launch does not match a body holding only
        // j27_launch_next.
        return !bodyWith("\"ei\":\"" + eventId + "\"").isEmpty();
    }

    /** The first body received in this test that holds the text, or "". */
    private String bodyWith(String text) {
        List<String> bodies = Host.server().received("/mstat/report");
        // Only bodies after the index earlier count, since the server keeps the bodies of all
        // tests.
        return bodies.subList(earlier, bodies.size()).stream().filter(b -> b.contains(text)).findFirst().orElse("");
    }
}
