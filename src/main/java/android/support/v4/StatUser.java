/*
 * Statistics user record that toJson turns into a report object; toString returns that object's
 * JSON text.
 */
package android.support.v4;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUser {
	public String userId = null;           //用户id
	public String machineCode = null;      //机器码
	public String appId = null;            //	应用id
	public String machineId = "0";
	/**
	 * Set by StatUserManager but not written by toJson.
	 */
	public int platform;

	public int version = 0;               //	版本号

	/**
	 * Seconds since the epoch when built by StatUserManager.
	 */
	public long timestamp = 0;           //	时间戳

	public StatUser(String userId, String machineCode, int platform) {
		this.userId = userId;
		this.machineCode = machineCode;
		this.platform = platform;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// On a JSONException the fields added so far are kept and the partly filled object is
		// returned.
		try {
			JsonHelper.putString(json, "ui", userId);
			JsonHelper.putString(json, "mc", machineCode);
			JsonHelper.putString(json, "mid", machineId);
			JsonHelper.putString(json, "aid", appId);

			// ts and ver are put directly, so they appear even when 0.
			json.put("ts", timestamp);
			json.put("ver", version);
		} catch (JSONException e) {

		}
		return json;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getUserId() {
		return userId;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public int getPlatform() {
		return platform;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}

}
