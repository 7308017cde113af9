/*
 * Holds a statistics user record and converts it to and from JSON with the keys ui, mc, mid and
 * ts.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatUserInfo {
	public String userId;
	public String merchantCode;
	public String machineId;
	public long timestamp;

	public StatUserInfo() {
		this.userId = null;
		this.merchantCode = null;
		this.machineId = "0";
		this.timestamp = 0L;
	}

	/**
	 * Missing or null keys keep the defaults (machineId "0", timestamp 0). Unparsable text keeps
	 * all defaults, and an error on a later key keeps the fields already read.
	 */
	public static StatUserInfo fromJson(String json) {
		StatUserInfo info = new StatUserInfo();

		if (StatCommonUtils.isNotEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);

				if (!obj.isNull("ui"))
					info.userId = obj.getString("ui");
				if (!obj.isNull("mc"))
					info.merchantCode = obj.getString("mc");
				if (!obj.isNull("mid"))
					info.machineId = obj.getString("mid");
				if (!obj.isNull("ts"))
					info.timestamp = obj.getLong("ts");
			} catch (JSONException e) {
			}
		}

		return info;
	}

	public final String getMachineId() {
		return this.machineId;
	}

	/**
	 * Writes the same keys that fromJson reads, and toString returns this object as text.
	 */
	public final JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			StatCommonUtils.putString(json, "ui", this.userId);
			StatCommonUtils.putString(json, "mc", this.merchantCode);
			StatCommonUtils.putString(json, "mid", this.machineId);
			json.put("ts", this.timestamp);
		} catch (JSONException e) {
		}
		return json;
	}

	public final String toString() {
		JSONObject obj = toJsonObject();
		return obj.toString();
	}
}
