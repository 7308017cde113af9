/*
 * Receives login and logout results, each as an SGResult.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

/**
 * 用户登录登出监听
 */
public interface SGUserListenerInf {

	public void onLogin(SGResult result);

	public void onLogout(SGResult result);
}
