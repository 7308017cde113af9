/*
 * Gives an empty body to every callback of SGActivityStubInf, so a subclass overrides only the
 * lifecycle and result hooks it needs and inherits no-ops for the rest.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;

import com.pelritec.game.interf.SGActivityStubInf;

public class ActivityStubAdapter implements SGActivityStubInf
{
    @Override
    public void applicationInit(Activity context) {

    }

    @Override
    public void onCreate(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onResume(Activity context) {

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void applicationDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Unlike the other hooks, this one receives no Activity, so an override that needs one has to
     * keep it from an earlier callback.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity) {

    }
}
