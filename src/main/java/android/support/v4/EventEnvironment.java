/*
 * Builds the environment part of an event report. The constructor gathers the shared device info,
 * the app version code and NetworkManager's session id. fillReport writes these values, plus the
 * static extras, into the event JSON. When a thread is passed, the block is stored as a string
 * under "errkv"; otherwise it is stored as an object under "ev".
 */
package android.support.v4;

import android.content.Context;

import org.json.JSONObject;

public class EventEnvironment {
	public static Logger logger = DeviceUtils.getLogger();
	public static StatDeviceInfo deviceInfo = null;
	public static JSONObject extras = new JSONObject();
	public Integer appVersion = null;
	public String sessionId = null;

	public EventEnvironment(Context context) {
		// If any step throws, the fields after it keep their null values; fillReport then leaves
		// out "tn" when appVersion is null.
		try {

			deviceInfo = getDeviceInfo(context);
			appVersion = DeviceUtils.getAppVersionCode(context
					.getApplicationContext());

			sessionId = NetworkManager.getInstance(context)
					.getSessionId();
		} catch (Throwable t) {
			logger.verboseThrowable(t);
		}
	}

	public static synchronized StatDeviceInfo getDeviceInfo(Context context) {
		// This is the same static field that DeviceUtils.init fills, so whichever runs first
		// creates the device info and the other reuses it unless init is forced.
		if (deviceInfo == null) {
			deviceInfo = new StatDeviceInfo(context.getApplicationContext(), null);
		}
		return deviceInfo;
	}

	public void fillReport(JSONObject jsonObject, Thread thread) {
		try {
			JSONObject eventJson = new JSONObject();
			if (deviceInfo != null)
				deviceInfo.fillReport(eventJson, thread);

			JsonHelper.putString(eventJson, "cn", this.sessionId);

			if (this.appVersion != null)
				eventJson.put("tn", this.appVersion);

			if (thread != null) {
				jsonObject.put("errkv", eventJson.toString());
			} else {
				jsonObject.put("ev", eventJson);
			}

			if ((extras != null) && (extras.length() > 0))
				jsonObject.put("eva", extras);
		} catch (Throwable t) {
			logger.verboseThrowable(t);
		}
	}
}
