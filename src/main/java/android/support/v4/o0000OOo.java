package android.support.v4;

import android.app.DialogFragment;

/**
 * Base dialog fragment of the SDK's screens.
 */
public class o0000OOo extends DialogFragment {
}
