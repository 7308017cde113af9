/*
 * Null-tolerant helpers over org.json, whose emptiness checks use AppUtils.isEmpty, so null and ""
 * count as empty. isJson accepts a JSON object or array, and parseObject yields a JSONObject or
 * null. The typed getters, including getBoolean, fall back to a caller-supplied default, and
 * bundleToJson serializes each Bundle entry into a JSON object string.
 */
package android.support.v4;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SafeJsonUtils {
    /**
     * 解析Json字符串
     */
    public static JSONObject parseObject(String jsonstring) {
        if (AppUtils.isEmpty(jsonstring)) {
            return null;
        }
        // 是JSON格式再解析，不是JSON你解析个鸟蛋啊，
        JSONObject jsonObject = null;
        // Empty or non-JSON text returns null here, the same isJson test that JsonCheckedResponse
        // uses to decide whether to replace a body.
        if (!isJson(jsonstring)) {
            return null;
        }

        try {
            JSONTokener jsonParser = new JSONTokener(jsonstring);
            // A JSON array passes isJson but fails this cast, so "[1]" ends up as null.
            jsonObject = (JSONObject) jsonParser.nextValue();
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 判断是否是JSON格式的文本
     */
    public static boolean isJson(String test) {
        // null and "" are rejected before any parse, while "  " goes on to fail both parses.
        if (AppUtils.isEmpty(test)) {
            return false;
        }

        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex2) {
                return false;
            }
        }
        return true;
    }

    public static String getString(JSONObject jobject, String key) {
        return getString(jobject, key, "");
    }

    /**
     * A null object, a missing key, or a value that cannot be read as the requested type returns
     * _default; getBoolean, getInt and getJsonObject follow the same rule.
     */
    public static String getString(JSONObject jobject, String key, String _default) {
        if (jobject == null) {
            return _default;
        }
        try {
            return jobject.getString(key);
        } catch (JSONException e) {
            return _default;
        }
    }

    public static boolean getBoolean(JSONObject jobject, String key, boolean _default) {
        if (jobject == null) {
            return _default;
        }
        try {
            return jobject.getBoolean(key);
        } catch (JSONException e) {
            return _default;
        }
    }

    public static int getInt(JSONObject jobject, String key) {
        return getInt(jobject, key, 0);
    }

    public static int getInt(JSONObject jobject, String key, int _default) {
        if (jobject == null) {
            return _default;
        }
        try {
            return jobject.getInt(key);
        } catch (JSONException e) {
            return _default;
        }
    }

    public static JSONObject getJsonObject(JSONObject jobject, String key) {
        return getJsonObject(jobject, key, (JSONObject) null);
    }

    public static JSONObject getJsonObject(JSONObject jobject, String key, JSONObject _default) {
        if (jobject == null) {
            return _default;
        }
        try {
            return jobject.getJSONObject(key);
        } catch (JSONException e) {
            return _default;
        }
    }

    /**
     * bundle转为json
     */
    public static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                // A value that put rejects is logged and skipped, so the string can have fewer
                // keys than the Bundle.
                json.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
