/*
 * Two outcomes of a channel exit request: no channel exit screen, or exit.
 */
package com.pelritec.game.interf;

/**
 * 退出回调
 */
public interface SGExitCallbackInf {

	/**
	 * 渠道没有提供退出界面
	 */
	public void onNo3rdExiterProvide();

	public void onExit();
}
