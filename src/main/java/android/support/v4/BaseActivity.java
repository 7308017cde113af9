package android.support.v4;

import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the SDK's screens.
 */
public class BaseActivity extends FragmentActivity {
}
