/*
 * Makes one attempt at sending an amount report: run stamps a fresh "t", re-signs the bundle and
 * posts it, and ReportResponseDelegate reads the reply and may schedule the next attempt. The same
 * Bundle is rewritten on every attempt.
 */
package android.support.v4;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportRetryTask implements Runnable
{
    final SdkApi api;
    final int cout;
    final Bundle bundle;
    final Context act;

    public ReportRetryTask(SdkApi outer, int cout, Bundle bundle, Context act)
    {
        this.api = outer;
        this.cout = cout;
        this.bundle = bundle;
        this.act = act;
    }

    public void run()
    {
        try
        {
            System.out.println("pay:" + cout);
            String t = AppUtils.currentTimestamp();
            bundle.putString("t", t);
            List<String> keys = new ArrayList<String>();
            for (String key : bundle.keySet())
            {
                // The previous attempt's sign is left out so it never feeds into the new one.
                if ("sign".equals(key))
                {
                    continue;
                }
                keys.add(key);
            }
            Collections.sort(keys);
            StringBuilder builder = new StringBuilder();
            for (String key : keys)
            {
                builder.append(key).append("=").append(bundle.getString(key)).append("&");
            }
            // Drops the trailing "&"; "t" was just put, so the builder is never empty here.
            builder.deleteCharAt(builder.length() - 1).append(AppUtils.md5Upper(t));
            bundle.putString("sign", AppUtils.md5Upper(builder.toString()));
            new HttpClient().postAsync(UrlConfig.reportUrl, bundle, new ReportResponseDelegate(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
