/*
 * Backs BaseStorage with the app's default SharedPreferences, using one fixed key that
 * CommonUtils.decode produces, and reports itself as always enabled.
 */
package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStorage extends BaseStorage
{

    public PreferenceStorage(Context c)
    {
        super(c);
    }

    @Override
    public final void saveData(String message)
    {
        // Writes and reads lock on this instance, so a save and a load on the same object never
        // interleave. commit writes synchronously before the lock is released.
        synchronized (this)
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(CommonUtils.decode(""), message);
            editor.commit();
        }
    }

    @Override
    public final boolean isEnabled()
    {
        return true;
    }

    @Override
    public final String loadData()
    {
        String s;
        synchronized (this)
        {
            // The null default means an absent entry comes back as null.
            s =
                    PreferenceManager.getDefaultSharedPreferences(context).getString(
                            CommonUtils.decode(""), null);
        }
        return s;
    }
}
