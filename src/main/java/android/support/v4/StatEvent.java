/*
 * Base for statistics events. The constructor snapshots the account key, channel, version, user,
 * client id and device id, and fillJson writes them under short keys before letting the subclass
 * add its own fields through fillExtra. getEventType is called during construction, so a subclass
 * must be able to answer it before its own fields are set.
 */
package android.support.v4;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent {

	public Context context;
	public long timestamp;
	public int index;
	public String accountKey = null;
	public StatUser userInfo = null;
	public String clientId = null;
	public int sessionId;
	public String channel = null;
	public String appVersion = null;
	public StatSpecifyReportedInfo sourceInfo = null;
	public boolean important = false;
	/**
	 * Shared by all events and resolved once, falling back to "0" when no valid id is available.
	 */
	public static String deviceId = null;

	public StatEvent(Context context, int sessionId, StatSpecifyReportedInfo stat) {
		this.context = context;
		// Counted in seconds since the epoch, not milliseconds.
		this.timestamp = System.currentTimeMillis() / 1000;
		this.sessionId = sessionId;
		
		channel = StatConfig.getInstallChannel();
		appVersion = DeviceUtils.getAppVersion(context);
		accountKey = StatConfig.getAppKey();
		// Values from stat replace the configured defaults only when DeviceUtils accepts them as
		// valid.
		if (null != stat) {
			sourceInfo = stat;

			if (DeviceUtils.isValidValue(stat.getAppKey())) {
				accountKey = stat.getAppKey();
			}

			if (DeviceUtils.isValidValue(stat.getInstallChannel())) {
				channel = stat.getInstallChannel();
			}

			if (DeviceUtils.isValidValue(stat.getVersion())) {
				appVersion = stat.getVersion();
			}

			important = stat.isImportant();
		}

		clientId = StatConfig.getCustomUid(context);

		userInfo = StatUserManager.getInstance(context).buildStatUser(context);

		// Network-detector events take a negative index derived from their type, and all other
		// events take the device type.
		index = (this.getEventType() == EventType.NETWORK_DETECTOR) ? -EventType.NETWORK_DETECTOR.a() : DeviceUtils.getDeviceType(context).intValue();

		if (!StatCommonUtils.isNotBlank(deviceId)) {
			deviceId = StatConfig.getMid(context);
			if (!DeviceUtils.isValidValue(deviceId)) {
				deviceId = "0";
			}
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public abstract boolean fillExtra(JSONObject json) throws JSONException;

	/**
	 * Returns fillExtra's result, or false if anything throws; fields put before a failure stay in
	 * json.
	 */
	public boolean fillJson(JSONObject json) {
		try {

			JsonHelper.putString(json, "ky", accountKey);

			json.put("et", getEventType().a());

			if (null != userInfo) {
				json.put("ui", userInfo.getUserId());
				JsonHelper.putString(json, "mc", userInfo.getMachineCode());
				int userType = userInfo.getPlatform();

				json.put("ut", userType);
				// The "ia" flag is added only for platform 0 when the network type is 1.
				if (userType == 0) {
					int netType = DeviceUtils.getNetworkType(context);
					if (netType == 1) {
						json.put("ia", 1);
					}
				}
			}

			JsonHelper.putString(json, "cui", clientId);

			// Session-environment events leave out the version and channel.
			if (getEventType() != EventType.SESSION_ENV) {
				JsonHelper.putString(json, "av", appVersion);
				JsonHelper.putString(json, "ch", channel);
			}

			if (important) {
				json.put("impt", 1);
			}
			
			JsonHelper.putString(json, "mid", deviceId);

			json.put("cch", "wxop");

			json.put("idx", index);

			json.put("si", sessionId);

			json.put("ts", timestamp);

			json.put("dts", DeviceUtils.getDeviceTimestamp(context, false));

			return fillExtra(json);
		} catch (Throwable e) {
		}

		return false;
	}

	public abstract EventType getEventType();
	
	public StatSpecifyReportedInfo getSourceInfo() {
		return sourceInfo;
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Serialises even when fillJson reports false, so a partial object can come back; "" is
	 * returned only if building the string throws.
	 */
	public String toJsonString() {
		try {
			JSONObject json = new JSONObject();
			fillJson(json);

			return json.toString();
		} catch (Throwable e) {
		}

		return "";
	}

	public boolean isImportant() {
		return this.important;
	}
}
