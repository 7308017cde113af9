package com.pelritec.game.interf;

import android.os.Bundle;

/**
 * 账号列表操作监听
 */
public interface OnOptionListener {

	/**
	 * 账号列表的登录按钮
	 */
	public void onAccountClick();

	/**
	 * 选中账号后登录, bundle 带 uid、ts、flag
	 */
	public void onItemClick(Bundle bundle);
}
