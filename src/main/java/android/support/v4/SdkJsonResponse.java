/*
 * Parses a server JSON reply: errno and errmsg go into result, and the data object is kept for key
 * lookups that fall back to defaults when data or the key is missing.
 */
package android.support.v4;

import com.pelritec.sdk.model.PelriTecResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK side's JSON result: errno and errmsg become a PelriTecResult, data is read by key.
 */
public class SdkJsonResponse {
    public PelriTecResult result = new PelriTecResult();
    public JSONObject data;

    public SdkJsonResponse parse(String s) {
        JSONObject ret = SafeJsonUtils.parseObject(s);
        // Text that does not parse as a JSON object sets the code -990001 and leaves data
        // unchanged.
        if (ret == null) {
            result.setCodeMsg(-990001);
            return this;
        }
        result.setCodeMsg(SafeJsonUtils.getInt(ret, "errno"), SafeJsonUtils.getString(ret, "errmsg"));
        data = SafeJsonUtils.getJsonObject(ret, "data");
        return this;
    }

    public PelriTecResult getBaseResponse() {
        return result;
    }

    public PelriTecResult getResult() {
        return result;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (data == null) {
            return defaultValue;
        }
        // Passing null as the default lets a missing value be told apart and replaced by
        // defaultValue.
        String value = SafeJsonUtils.getString(data, key, (String) null);
        return value == null ? defaultValue : value;
    }

    public JSONArray getJSONArray(String key) {
        return data == null ? null : data.optJSONArray(key);
    }
}
