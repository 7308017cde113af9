/*
 * Runnable that reports an exception as an error event with code 99 under the NetworkDetectorEvent
 * app key. It does this only while statistics are enabled, and any failure while building or
 * sending is logged as a warning only.
 */
package android.support.v4;

import android.content.Context;

/**
 * 异常上报的任务提交定义对象
 */
public final class SelfExceptionReportTask implements Runnable {

    public final Context    context;
    public final Throwable  error;

    public SelfExceptionReportTask(Context context, Throwable e) {
        this.context = context;
        this.error = e;
    }

    @Override
    public final void run() {
        try {
            // Returns before an event index is taken when statistics are disabled.
            if (!StatConfig.isStatEnabled()) {
                return;
            }

            ErrorReportEvent errorEvent = new ErrorReportEvent(this.context,
                StatCore.getEventIndex(this.context, false, null),
                99, this.error,
                NetworkDetectorEvent.APP_KEY);
            new EventSender(errorEvent).send();
        } catch (Throwable t) {
            StatCore.getLogger().warn("reportSdkSelfException error: " + t);
        }
    }
}
