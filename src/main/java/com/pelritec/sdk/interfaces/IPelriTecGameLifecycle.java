package com.pelritec.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * Lifecycle events of the game activity that the SDK listens to.
 */
public interface IPelriTecGameLifecycle {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
