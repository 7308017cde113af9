/*
 * Runnable that first initialises StatCore with its context, then passes mtaMaxEventCount to
 * sendEvents on the EventReporter for that context. Any throwable is logged and handed to
 * StatCore.handleError instead of escaping the thread.
 */
package android.support.v4;

import android.content.Context;

public final class ReportTask implements Runnable
{

    public final Context context;
    public final int mtaMaxEventCount;

    public ReportTask(Context ctx, int maxSendEvents)
    {
        context = ctx;
        mtaMaxEventCount = maxSendEvents;
    }

    @Override
    public final void run()
    {

        try
        {
            // 初始化context
            StatCore.initContext(context);
            EventReporter reporter = EventReporter.getInstance(context);

            reporter.sendEvents(mtaMaxEventCount);
        }
        catch (Throwable throwable)
        {
            StatCore.getLogger().verboseThrowable(throwable);
            StatCore.handleError(context, throwable);
        }

    }

}
