/*
 * Receives the SGResult of role creation and of role level-up separately.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

/**
 * 角色创建、升级回调
 */
public interface SGRoleOptCallBackInf {

	public void onCreate(SGResult result);

	public void onUpgrade(SGResult result);
}
