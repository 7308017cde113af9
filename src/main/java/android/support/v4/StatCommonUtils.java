/*
 * String emptiness checks plus a JSON put that leaves out null or empty values instead of writing
 * them.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计模块的字符串与json助手
 */
public class StatCommonUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Trims first, so " " fails here but passes isNotEmpty.
     */
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * 值为空时不写入
     */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (isNotEmpty(value)) {
            json.put(key, value);
        }
    }
}
