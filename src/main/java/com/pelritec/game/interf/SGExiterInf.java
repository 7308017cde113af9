/*
 * Channel exit contract: a check for its own exit view, and the exit call with a callback.
 */
package com.pelritec.game.interf;

import android.app.Activity;

/**
 * 渠道退出接口
 */
public interface SGExiterInf {

	public boolean has3rdExitView(Activity activity);

	public void exit(Activity activity, SGExitCallbackInf callback);
}
