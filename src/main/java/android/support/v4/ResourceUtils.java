/*
 * Resolves resource IDs by name at run time. Each typed wrapper passes a resource type such as
 * drawable, string or layout to getResourceId, which looks the name up with
 * Resources.getIdentifier in the context's own package. A missing resource gives 0 rather than an
 * exception, so callers must check for 0 before using the ID.
 */
package android.support.v4;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源id辅助类
 */
public class ResourceUtils {

    /**
     * 获取图片资源ID
     */
    public static int getDrawableId(Context context, String key) {
        return getResourceId(context, "drawable", key);
    }

    /**
     * 获取视图ID
     */
    public static int getViewId(Context context, String key) {
        return getResourceId(context, "id", key);
    }

    /**
     * 获取文本ID
     */
    public static int getStringId(Context context, String key) {
        return getResourceId(context, "string", key);
    }

    /**
     * 获取颜色ID
     */
    public static int getColorId(Context context, String key) {
        return getResourceId(context, "color", key);
    }

    /**
     * 获取布局ID
     */
    public static int getLayoutId(Context context, String key) {
        return getResourceId(context, "layout", key);
    }

    /**
     * 获取style布局文件ID
     */
    public static int getStyleId(Context context, String key) {
        return getResourceId(context, "style", key);
    }

    /**
     * 获取动画id
     */
    public static int getAnimId(Context context, String key) {
        return getResourceId(context, "anim", key);
    }

    /**
     * 获取array资源 id
     */
    public static int getArrayId(Context context, String key) {
        return getResourceId(context, "array", key);
    }

    /**
     * 获取资源id
     *
     * @param context 上下文
     * @param id_name 资源类型, 例如drawable、id、color、style
     * @param command 资源名称
     * @return 资源ID或 0
     */
    public static int getResourceId(Context context, String id_name, String command) {
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        // getIdentifier returns 0 when no resource matches; getDrawableId(context, "icon"), for
        // example, yields 0 unless a drawable named icon exists in this package. The value is
        // returned as is in either case.
        int id = res.getIdentifier(command, id_name, pkgName);
        if (0 >= id) {
            String errorId = "sandglass resource " + id_name + "." + command + " is not defined!";
            // You have forgotten to add the resource into res folder!
        }
        return id;
    }
}
