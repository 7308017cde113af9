/*
 * Static wrappers that forward event tracking to StatCore.trackEvent, always passing null as the
 * last argument. One overload takes custom Properties and returns nothing; the other takes a
 * string and returns StatCore's boolean result.
 */
package android.support.v4;

import android.content.Context;

import java.util.Properties;

public class StatCommonHelper {

    /**
     * @param context
     * @param event_id
     * @param properties 以key-value的形式自定义参数列表
     */
    static public void trackEvent(Context context, String event_id, Properties properties)
    {
        StatCore.trackEvent(context, event_id, properties, null);
    }

    static public boolean trackEvent(Context context, String event_id, String helperClassName)
    {
        return StatCore.trackEvent(context, event_id, helperClassName, null);
    }

}
