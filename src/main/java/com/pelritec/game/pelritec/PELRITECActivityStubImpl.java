/*
 * Relays an Activity's lifecycle events and activity results to the SdkGameLifecycle singleton
 * through one shared instance of this adapter. Creation also hands the Activity to
 * PELRITECWrapper, which builds the SDK settings and registers its result callback, so that
 * callback is set up only once onCreate has run.
 */
package com.pelritec.game.pelritec;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.ActivityStubAdapter;
import android.support.v4.SdkGameLifecycle;

/**
 * Every lifecycle call goes to the superclass first, then to SdkGameLifecycle.getInstance(), so
 * both see each event in the same order.
 */
public class PELRITECActivityStubImpl extends ActivityStubAdapter {

    /**
     * Private so the only instance is the one the holder creates.
     */
    private PELRITECActivityStubImpl() {

    }

    public static PELRITECActivityStubImpl getInstance() {
        return PELRITECActivityStubImplHolder.getInstance();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        SdkGameLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        SdkGameLifecycle.getInstance().onCreate(activity);
        // Runs after the SDK has seen onCreate; the wrapper keeps this Activity for later popups
        // and event reports and calls SdkGameLifecycle.init with its own callback.
        PELRITECWrapper.getInstance().init(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        SdkGameLifecycle.getInstance().onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SdkGameLifecycle.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SdkGameLifecycle.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SdkGameLifecycle.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SdkGameLifecycle.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SdkGameLifecycle.getInstance().onStop(activity);
    }

    public static class PELRITECActivityStubImplHolder {
        /**
         * Created when the holder class is first initialized, which the JVM does once, on first
         * use of the holder.
         */
        public final static PELRITECActivityStubImpl INSTANCE = new PELRITECActivityStubImpl();
        public static PELRITECActivityStubImpl getInstance() {
            return INSTANCE;
        }
    }

}
