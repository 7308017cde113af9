/*
 * Receives the UpdateInfo found by a version update check.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.UpdateInfo;

/**
 * 版本更新检查回调
 */
public interface SGUpdateCallBackInf {

	public void onResult(UpdateInfo info);
}
