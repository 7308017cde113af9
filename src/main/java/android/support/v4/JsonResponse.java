/*
 * Wraps a server reply whose JSON body carries errno, errmsg and a data object. parse stores the
 * code and message in result and keeps data. The getters then read from data, or from an object
 * passed in, and fall back to a default when there is no object or no such key.
 */
package android.support.v4;

import com.pelritec.game.model.SGResult;

import org.json.JSONObject;

public class JsonResponse {
	public SGResult result;
	public JSONObject data;

	public JsonResponse() {
		result = new SGResult();
		data = null;
	}

	public SGResult getResult() {
		return this.result;
	}

	public JsonResponse parse(final String s) {
		JSONObject retObj = SafeJsonUtils.parseObject(s);
		// Unparseable input sets only the code and leaves data unchanged, which is null on a fresh
		// instance.
		if (null == retObj) {
			this.result.setCodeMsg(-990001);
			return this;
		}

		int err_no = SafeJsonUtils.getInt(retObj, "errno");

		String err_msg = SafeJsonUtils.getString(retObj, "errmsg");

		this.result.setCodeMsg(err_no, err_msg);

		this.data = SafeJsonUtils.getJsonObject(retObj, "data");

		return this;
	}

	public boolean isSuccess() {
		// Only code 1000 counts as success.
		return this.result.getCode() == 1000;
	}

	public String getString(final String key) {
		return getString(key, null, "");
	}

	public String getString(final String key, final JSONObject joData,
			final String defaultValue) {
		JSONObject _joUse = joData;
		// A null joData selects data; if both are null, the default is returned without any
		// lookup.
		if (null == _joUse) {
			_joUse = this.data;
		}

		if (null == _joUse) {
			return defaultValue;
		}

		String ret = SafeJsonUtils.getString(_joUse, key, null);
		if (null == ret) {
			ret = defaultValue;
		}

		return ret;
	}

	public int getInt(final String key) {
		return getInt(key, null, 0);
	}

	public int getInt(final String key, final JSONObject joData,
			final int defaultValue) {
		JSONObject _joUse = joData;
		if (null == _joUse) {
			_joUse = this.data;
		}

		if (null == _joUse) {
			return defaultValue;
		}

		return SafeJsonUtils.getInt(_joUse, key, defaultValue);
	}

	public boolean getBoolean(final String key) {
		return getBoolean(key, null, false);
	}

	public boolean getBoolean(final String key, final JSONObject joData,
			final boolean defaultValue) {
		JSONObject _joUse = joData;
		if (null == _joUse) {
			_joUse = this.data;
		}

		if (null == _joUse) {
			return defaultValue;
		}

		return SafeJsonUtils.getBoolean(_joUse, key, defaultValue);
	}
}
