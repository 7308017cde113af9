/*
 * Looks up resource ids by type and name in the app's own package, so code can reach layouts,
 * views and styles without compile-time R constants. getId, getLayoutId and getStyleId each fix
 * the type and delegate to getResourceId.
 */
package android.support.v4;

import android.content.Context;
import android.content.res.Resources;

import com.pelritec.game.model.SGVar;

/**
 * 资源管理工具类
 *
 */
public class ResourceUtil {

	public static final String TAG = ResourceUtil.class.getSimpleName();

	/**
	 * 根据id名称，获取指定资源ID
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getId(Context context, String resName) {
		return getResourceId(context, "id", resName);
	}

	/**
	 * 根据layout名字获取对应的resourceId
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getLayoutId(Context context, String resName) {
		return getResourceId(context, "layout", resName);
	}

	/**
	 * 根据style名字获取对应的resourceId
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getStyleId(Context context, String resName) {
		return getResourceId(context, "style", resName);
	}

	/**
	 * Makes the debug notice below get logged at most once per process; the flag is not
	 * synchronized.
	 */
	public static boolean loggedResourceUse = false;

	public static int getResourceId(Context context, String resourceType,
			String resourceName) {
		if (SGVar.enableDebug && !loggedResourceUse) {
			FileLogger.getInstance().logAsync("use resource util to get resource");
			loggedResourceUse = true;
		}
		Resources resource = context.getResources();
		String pkgName = context.getPackageName();

		// getIdentifier returns 0 when no resource matches, and that 0 goes back to the caller
		// unchanged.
		int resId = resource.getIdentifier(resourceName, resourceType, pkgName);
		if (resId <= 0) {
			String msg = "sandglass resource " + resourceType + "."
					+ resourceName + " is not defined!";
		}
		return resId;
	}
}
