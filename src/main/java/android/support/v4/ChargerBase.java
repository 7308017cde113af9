/*
 * Leaves fixed and unfixed payment to subclasses and supplies a default channel-parameter lookup.
 */
package android.support.v4;

import android.content.Context;

import com.pelritec.game.interf.SGChargerInf;

public abstract class ChargerBase implements SGChargerInf
{

    @Override
    public abstract void payFixed(Context act, PayParams payParams);

    @Override
    public abstract void payUnFixed(Context act, PayParams payParams);

    @Override
    public String getChannelPayParams(PayParams payParams)
    {
        // By default there are no channel parameters, and callers receive null.
        return null;
    }
}
