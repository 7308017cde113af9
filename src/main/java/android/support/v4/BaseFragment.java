package android.support.v4;

import android.support.v4.app.Fragment;

/**
 * Base fragment of the SDK's screens.
 */
public class BaseFragment extends Fragment {
}
