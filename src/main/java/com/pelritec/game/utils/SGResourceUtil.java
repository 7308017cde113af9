/*
 * Looks up view ids by name at run time through Resources.getIdentifier in the app's own package.
 */
package com.pelritec.game.utils;

import android.content.Context;

/**
 * 按名称查找资源ID
 */
public class SGResourceUtil {

	/**
	 * 根据id名称获取视图ID, 未定义时为 0
	 */
	public static int getId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "id", context.getPackageName());
	}
}
