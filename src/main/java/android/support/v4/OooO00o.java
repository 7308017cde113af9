package android.support.v4;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Colour of a colour resource id.
 */
public class OooO00o {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
