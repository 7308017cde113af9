/*
 * Persists one encoded string through an abstract backend. Subclasses supply saveData, loadData
 * and isEnabled, while the final methods encode a StatUserInfo's toString text before saving, and
 * decode it and parse it with StatUserInfo.fromJson on load.
 */
package android.support.v4;

import android.content.Context;

public abstract class BaseStorage
{

    public Context context = null;

    public BaseStorage(Context c)
    {
        context = c;
    }

    public abstract void saveData(String data);

    public abstract boolean isEnabled();

    public abstract String loadData();

    public final void saveReportedInfo(StatUserInfo statSpecifyReportedInfo)
    {

        // A null argument is ignored, so any value saved earlier stays in place.
        if (statSpecifyReportedInfo == null)
            return;
        String userinfo = statSpecifyReportedInfo.toString();
        if (isEnabled())
        {
            saveData(CommonUtils.encode(userinfo));
        }
    }

    public final StatUserInfo loadReportedInfo()
    {
        String userInfoStr = null;
        if (isEnabled())
        {
            userInfoStr = CommonUtils.decode(loadData());
        }
        // When the backend is disabled, loadData is never called and the string stays null, so
        // null is returned.
        if (userInfoStr != null)
        {
            return StatUserInfo.fromJson(userInfoStr);
        }
        else
        {
            return null;
        }
    }
}
