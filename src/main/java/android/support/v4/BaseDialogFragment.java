package android.support.v4;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;

import com.pelritec.sdk.view.activity.PelriTecMainActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Base dialog fragment of the SDK's screens. PelriTecMainActivity is started only to show them, so
 * it finishes once the last of them shown in it is dismissed.
 */
public class BaseDialogFragment extends DialogFragment {

    public static final Set<BaseDialogFragment> shown = new HashSet<>();

    /** Whether onStart has run since the view was made; a later onStart is a return to the app. */
    public boolean startedShowing;

    /** True for the first onStart of a showing only; a return to the app answers false. */
    public final boolean isFirstStart() {
        boolean first = !startedShowing;
        startedShowing = true;
        return first;
    }

    @Override
    public void onStart() {
        super.onStart();
        shown.add(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        startedShowing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        shown.remove(this);
        final Activity activity = getActivity();
        if (activity instanceof PelriTecMainActivity) {
            // Checked after the transactions already posted, so a screen shown in this one's place keeps it.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    for (BaseDialogFragment screen : shown) {
                        if (screen.getActivity() == activity) {
                            return;
                        }
                    }
                    activity.finish();
                }
            });
        }
    }
}
