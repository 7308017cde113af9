/*
 * Null-tolerant helpers over org.json. isJson accepts text that parses as either a JSON object or
 * a JSON array, and parseObject returns a JSONObject or null. The typed getters return a
 * caller-supplied default instead of throwing, and bundleToJson turns a Bundle into a JSON object
 * string. Emptiness checks go through SignUtils.isEmpty, so input it reports as empty is treated
 * as not JSON.
 */
package android.support.v4;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
    /**
     * 解析Json字符串
     */
    public static JSONObject parseObject(String jsonstring) {
        if (SignUtils.isEmpty(jsonstring)) {
            return null;
        }
        // 是JSON格式再解析，不是JSON你解析个鸟蛋啊，
        JSONObject jsonObject = null;
        // Checking with isJson first means invalid text returns null quietly instead of printing a
        // parse stack trace.
        if (!isJson(jsonstring)) {
            return null;
        }

        try {
            JSONTokener jsonParser = new JSONTokener(jsonstring);
            // A valid JSON array passes isJson but fails this cast, so "[1,2]" returns null
            // through the ClassCastException branch.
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
        if (SignUtils.isEmpty(test)) {
            return false;
        }

        try {
            // The text is tried as an object first, then as an array; only text that fails both is
            // rejected.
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
     * A null object, a missing key, or a value org.json cannot read as the requested type all
     * return _default; every typed getter below follows the same rule.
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
        return getJsonObject(jobject, key, null);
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

    public static JSONArray getJsonArray(JSONObject jobject, String key) {
        return getJsonArray(jobject, key, null);

    }

    public static JSONArray getJsonArray(JSONObject jobject, String key, JSONArray _default) {
        if (jobject == null) {
            return _default;
        }
        try {
            return jobject.getJSONArray(key);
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
        // Each Bundle entry goes through JSONObject.put(String, Object). A value that put rejects
        // is logged and left out, so the result can hold fewer keys than the Bundle.
        for (String key : keys) {
            try {
                json.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
