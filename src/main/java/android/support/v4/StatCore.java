/*
 * Static entry point of the statistics service: event calls validate their input, record the
 * context and run initialization once, then queue task objects on one shared SerialExecutor. All
 * state sits in static fields; initContext, getEventIndex and the failure counters synchronize on
 * the class, while the other fields are read and written without locking. Sessions are numbered by
 * getEventIndex, which starts a new random session on request, when none exists yet, or after the
 * configured idle timeout.
 */
package android.support.v4;

import android.content.Context;

import java.util.Properties;
import java.util.Random;

/**
 * 统计服务的核心: 初始化、会话、事件跟踪入口、发送失败计数和异常处理器的保存
 */
public class StatCore {

    /**
     * Application context kept by initContext; trackEvent builds its tasks with this stored
     * context, while sendEvents and reportError use the caller's.
     */
    public static Context context = null;

    public static SerialExecutor executor = new SerialExecutor();

    public static boolean initialized = false;

    public static Thread.UncaughtExceptionHandler originalHandler = null;

    /**
     * PERIOD策略上次发送的时间
     */
    public static long lastPeriodSendTime = 0;

    /**
     * 0 means no session yet; getEventIndex draws new numbers from 1 to Integer.MAX_VALUE - 1, so
     * it never returns 0.
     */
    public static int sessionId = 0;

    public static Random random = new Random();

    public static long lastActiveTime = 0;

    /**
     * 连续发送失败的次数
     */
    public static int sendFailures = 0;

    public static Context getContext() {
        return context;
    }

    public static Context getCore() {
        return context;
    }

    public static Logger getLogger() {
        return DeviceUtils.getLogger();
    }

    /**
     * 记录应用context, 首次调用时在当前线程执行StatInitTask, 使启动时的发送排在此后跟踪的事件之前
     */
    public static synchronized void initContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        // The flag is set before the task runs, so a nested call from inside StatInitTask on this
        // thread skips it.
        if (!initialized) {
            initialized = true;
            new StatInitTask(context).run();
        }
    }

    /**
     * 当前会话号; 要求新会话或距上次活动超过StatConfig.getSessionTimeout()时开始新会话
     */
    public static synchronized int getEventIndex(Context ctx, boolean newSession, StatSpecifyReportedInfo info) {
        long now = System.currentTimeMillis();
        // Example with a 30000 ms timeout: an event 31000 ms after the last one starts a new
        // session, one at 29000 ms keeps it; lastActiveTime is refreshed either way.
        if (newSession || sessionId == 0 || now - lastActiveTime >= StatConfig.getSessionTimeout()) {
            sessionId = random.nextInt(Integer.MAX_VALUE - 1) + 1;
            StatConfig.incrementSessionCount();
        }
        lastActiveTime = now;
        return sessionId;
    }

    public static void trackEvent(Context ctx, String eventId, Properties properties, StatSpecifyReportedInfo info) {
        if (checkEvent(ctx, eventId)) {
            executor.execute(new EventSendTask(context, info, new JsonRecord(eventId, null, properties)));
        }
    }

    /**
     * True means the event was queued, not that it was sent.
     */
    public static boolean trackEvent(Context ctx, String eventId, String arg, StatSpecifyReportedInfo info) {
        if (checkEvent(ctx, eventId)) {
            executor.execute(new EventSendTask(context, info, new JsonRecord(eventId, new String[] { arg }, null)));
            return true;
        }
        return false;
    }

    public static boolean checkEvent(Context ctx, String eventId) {
        if (!StatConfig.isStatEnabled()) {
            return false;
        }
        if (ctx == null || eventId == null || eventId.length() == 0) {
            getLogger().e("The Context or event_id of StatService.trackEvent() can not be null!");
            return false;
        }
        // Every accepted event passes through here, so initialization has run before its task is
        // queued.
        initContext(ctx);
        return true;
    }

    /**
     * 在统计线程上发送存储的事件, max为最多条数, -1为全部
     */
    public static void sendEvents(Context ctx, int max) {
        if (ctx != null) {
            executor.execute(new ReportTask(ctx, max));
        }
    }

    /**
     * 开始或继续info的会话, 要求立即发送时发送存储的事件
     */
    public static void sendSpecifiedInfo(Context ctx, boolean newSession, StatSpecifyReportedInfo info) {
        // The returned number is dropped; the call only starts or refreshes the session.
        getEventIndex(ctx, newSession, info);
        if (info != null && info.isSendImmediately()) {
            EventReporter.getInstance(ctx).sendEventsAsync(-1);
        }
    }

    /**
     * 在当前线程发送全部存储的事件(崩溃时使用)
     */
    public static void flush(Context ctx) {
        try {
            // Any Throwable is logged and swallowed, so a flush from a crash path never throws.
            EventReporter.getInstance(ctx).flush(true);
        } catch (Throwable t) {
            getLogger().verboseThrowable(t);
        }
    }

    public static void setPreviousHandler(Thread.UncaughtExceptionHandler handler) {
        originalHandler = handler;
    }

    public static Thread.UncaughtExceptionHandler getOriginalHandler() {
        return originalHandler;
    }

    /**
     * 上报统计SDK自身的异常
     */
    public static void reportError(Context ctx, Throwable t) {
        if (ctx != null) {
            executor.execute(new SelfExceptionReportTask(ctx, t));
        }
    }

    public static void handleError(Context ctx, Throwable t) {
        reportError(ctx, t);
    }

    /**
     * A success resets the count to 0 and each failure adds one, so sendFailures counts
     * consecutive failures.
     */
    public static synchronized void notifyForeground() {
        sendFailures = 0;
    }

    public static synchronized void notifyBackground() {
        sendFailures++;
    }

    /**
     * 不存储直接发送(ForegroundListener)的结果
     */
    public static void onForeground() {
        notifyForeground();
        getLogger().debug("Send event directly success.");
    }

    public static void onBackground() {
        notifyBackground();
        getLogger().debug("Send event directly failed, the event is dropped.");
    }
}
