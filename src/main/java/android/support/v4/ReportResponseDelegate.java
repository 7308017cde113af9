/*
 * Handles the reply to one amount report sent by ReportRetryTask, and decides whether to announce
 * a payment, try again through SdkApi or stop.
 */
package android.support.v4;

import android.os.Handler;
import android.os.Looper;

import com.pelritec.game.interf.SGHttpRequestDelegate;

public class ReportResponseDelegate extends SGHttpRequestDelegate
{
    final ReportRetryTask retryTask;

    public ReportResponseDelegate(ReportRetryTask reportRetryTask)
    {
        super();
        this.retryTask = reportRetryTask;
    }

    public void onComplete(JsonCheckedResponse ckres)
    {
        System.out.println(ckres.getBody());
        JsonResponse jsp = (new JsonResponse()).parse(ckres.getBody());
        if (jsp.isSuccess())
        {
            boolean needReport = jsp.getBoolean("needReport");
            if (needReport)
            {
                int payStatus = jsp.getInt("payStatus");
                int amount = jsp.getInt("amount");
                // payStatus 1 with a positive amount posts PaySuccessTask to the main thread;
                // payStatus 0 tries again; any other status, or needReport false, ends the
                // reports.
                if (payStatus == 1 && amount > 0)
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new PaySuccessTask(this, amount));
                } else if (payStatus == 0)
                {
                    retryTask.api.scheduleReportRetry(retryTask.act, retryTask.bundle, 10000L, retryTask.cout + 1);

                }
            }

        } else
        {
            // A failed reply also tries again 10 seconds later with the count raised by one, until
            // scheduleReportRetry rejects counts above 5.
            retryTask.api.scheduleReportRetry(retryTask.act, retryTask.bundle, 10000L, retryTask.cout + 1);
        }
    }
}
