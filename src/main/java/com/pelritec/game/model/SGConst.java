package com.pelritec.game.model;

/**
 * 配置文件
 *
 */
public class SGConst {
	// 版本号
	public static final String SDK_VERSIOND = "2.1.1";

}
