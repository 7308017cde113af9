/*
 * Runnable that hands its StatSpecifyReportedInfo to StatCore.sendSpecifiedInfo with false as the
 * flag. Unlike ReportTask, it only logs a throwable and never calls StatCore.handleError.
 */
package android.support.v4;

import android.content.Context;

public final class SpecifiedReportTask implements Runnable
{

    public final Context context;
    public final StatSpecifyReportedInfo info;

    public SpecifiedReportTask(Context ctx, StatSpecifyReportedInfo info)
    {
        context = ctx;
        this.info = info;
    }

    @Override
    public final void run()
    {

        try
        {
            StatCore.sendSpecifiedInfo(context, false, info);
        }
        catch (Throwable throwable)
        {
            StatCore.getLogger().verboseThrowable(throwable);
        }

    }

}
