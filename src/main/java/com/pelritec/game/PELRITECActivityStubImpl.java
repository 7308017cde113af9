/*
 * Relays a host activity's lifecycle to the game SDK. One shared instance, created lazily by
 * instance(), receives each activity event and passes it on. onCreate also starts SDK
 * initialization through PELRITECWrapper.
 */
package com.pelritec.game;

import android.app.Activity;
import android.support.v4.ActivityStubAdapter;
import android.support.v4.SdkGameLifecycle;

/**
 * Each activity lifecycle event goes to the superclass first, then to the same-named callback on
 * SdkGameLifecycle.getInstance().
 */
public class PELRITECActivityStubImpl extends ActivityStubAdapter {
    public static PELRITECActivityStubImpl sInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PELRITECActivityStubImpl instance() {
        if (sInstance == null) {
            sInstance = new PELRITECActivityStubImpl();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Activity paramActivity) {
        super.onCreate(paramActivity);
        SdkGameLifecycle.getInstance().onCreate(paramActivity);
        // Runs after SdkGameLifecycle.onCreate has received the same activity. The init outcome is
        // not returned here; it comes later through PELRITECWrapper's callBack as code 1 or -1.
        PELRITECWrapper.instance().initSdk(paramActivity);
    }


    @Override
    public void onStart(Activity paramActivity) {
        super.onStart(paramActivity);
        SdkGameLifecycle.getInstance().onStart(paramActivity);
    }

    @Override
    public void onResume(Activity paramActivity) {
        super.onResume(paramActivity);
        SdkGameLifecycle.getInstance().onResume(paramActivity);
    }

    @Override
    public void onPause(Activity paramActivity) {
        super.onPause(paramActivity);
        SdkGameLifecycle.getInstance().onPause(paramActivity);
    }

    @Override
    public void onStop(Activity paramActivity) {
        super.onStop(paramActivity);
        SdkGameLifecycle.getInstance().onStop(paramActivity);
    }

    @Override
    public void onRestart(Activity paramActivity) {
        super.onRestart(paramActivity);
        SdkGameLifecycle.getInstance().onRestart(paramActivity);
    }

    @Override
    public void onDestroy(Activity paramActivity) {
        super.onDestroy(paramActivity);
        SdkGameLifecycle.getInstance().onDestroy(paramActivity);
    }
}
