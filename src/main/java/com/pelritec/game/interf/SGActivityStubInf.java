/*
 * Lifecycle hooks a channel implementation receives: app-level init and destroy, the activity
 * callbacks, activity results, new intents and configuration changes.
 */
package com.pelritec.game.interf;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道生命周期接口
 */
public interface SGActivityStubInf {

	public void applicationInit(Activity activity);

	public void applicationDestroy(Activity activity);

	public void onCreate(Activity activity);

	public void onStart(Activity activity);

	public void onRestart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * Only hook without an activity argument.
	 */
	public void onNewIntent(Intent intent);

	/**
	 * Gets the activity only, not the new Configuration.
	 */
	public void onConfigurationChanged(Activity activity);
}
