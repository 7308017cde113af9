package com.pelritec.game;

import android.app.Activity;
import android.support.v4.OoooO00;
import android.support.v4.o0OoOo0;

/**
 * Each activity lifecycle event goes to the superclass first, then to the same-named callback on
 * o0OoOo0.OooO0O0().
 */
public class PELRITECActivityStubImpl extends OoooO00 {
    public static PELRITECActivityStubImpl sInstance = null;

    /**
     * Creates one shared instance on first use, without locking.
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
        o0OoOo0.OooO0O0().onCreate(paramActivity);
        // SDK init runs only after both onCreate hooks have seen the activity.
        PELRITECWrapper.instance().initSdk(paramActivity);
    }


    @Override
    public void onStart(Activity paramActivity) {
        super.onStart(paramActivity);
        o0OoOo0.OooO0O0().onStart(paramActivity);
    }

    @Override
    public void onResume(Activity paramActivity) {
        super.onResume(paramActivity);
        o0OoOo0.OooO0O0().onResume(paramActivity);
    }

    @Override
    public void onPause(Activity paramActivity) {
        super.onPause(paramActivity);
        o0OoOo0.OooO0O0().onPause(paramActivity);
    }

    @Override
    public void onStop(Activity paramActivity) {
        super.onStop(paramActivity);
        o0OoOo0.OooO0O0().onStop(paramActivity);
    }

    @Override
    public void onRestart(Activity paramActivity) {
        super.onRestart(paramActivity);
        o0OoOo0.OooO0O0().onRestart(paramActivity);
    }

    @Override
    public void onDestroy(Activity paramActivity) {
        super.onDestroy(paramActivity);
        o0OoOo0.OooO0O0().onDestroy(paramActivity);
    }
}
