/*
 * Snapshot of device and app facts gathered once in the constructor and written into a report by
 * fillReport. Most fields come from DeviceUtils and StatConfig when the object is built, while
 * fillReport also reads current values such as Wi-Fi details, account ids and the process name.
 * fillReport writes one of two key sets, chosen by whether a thread is passed, and then the same
 * common keys in both cases.
 */
package android.support.v4;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class StatDeviceInfo {
	public String sdkVersion = "2.0.4";
	public int sdkInt = Build.VERSION.SDK_INT;
	public String model = Build.MODEL;

	public String manufacturer = Build.MANUFACTURER;

	public String language = Locale.getDefault().getLanguage();

	public String operator = null;

	public String appVersion = null;

	public String timeZone = null;

	/**
	 * Written to the report as jb only when non-zero.
	 */
	public int rootFlag = 0;

	public String screenSize = null;

	public String packageName = null;

	public String channel = null;
	public String launchChannel = null;
	public Context context = null;

	public DisplayMetrics displayMetrics = null;

	public String sensorInfo = null;

	public String cpuInfo = null;

	public String ramInfo = null;

	public String romInfo = null;

	public StatDeviceInfo(Context context) {
		// Keeps the application context, so this object does not hold on to a caller's activity.
		this.context = context.getApplicationContext();

		this.displayMetrics = DeviceUtils.getDisplayMetrics(this.context);
		this.appVersion = DeviceUtils.getAppVersion(this.context);

		this.channel = StatConfig.getInstallChannel();

		this.operator = DeviceUtils.getOperator(this.context);

		this.timeZone = TimeZone.getDefault().getID();
		this.rootFlag = DeviceUtils.getRootStatus(this.context);
		this.screenSize = DeviceUtils.getScreenSize(this.context);

		this.packageName = this.context.getPackageName();
		// Sensor data is read only on API 14 and up; on older systems sensorInfo stays null.
		if (this.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.sensorInfo = DeviceUtils.getSensors(this.context);
		}
		this.cpuInfo = DeviceUtils.getCpuInfo(this.context).toString();
		this.ramInfo = DeviceUtils.getRamInfo(this.context);
		this.romInfo = DeviceUtils.getRomInfo();

		this.launchChannel = DeviceUtils.getLaunchChannel(this.context);
	}

	/**
	 * marker is not used; the result is the same as the one-argument constructor.
	 */
	public StatDeviceInfo(Context context, EmptyMarker marker) {
		this(context);
	}

	public void fillReport(JSONObject jsonObject, Thread thread_to_capture)
			throws JSONException {
		// null means a general report with screen, Wi-Fi and sensor keys; a thread means thread
		// name, account and user id keys, the first parts of ram and rom, and the machine id.
		if (thread_to_capture == null) {
			if (this.displayMetrics != null) {

				// A 1080 by 1920 screen gives sr "1080*1920"; dpi joins the float densities the
				// same way, e.g. "480.0*480.0".
				jsonObject.put("sr", this.displayMetrics.widthPixels + "*" + this.displayMetrics.heightPixels);
				jsonObject.put("dpi", this.displayMetrics.xdpi + "*" + this.displayMetrics.ydpi);
			}

			if (NetworkManager.getInstance(this.context).isWifiReportEnabled()) {
				JSONObject wifiWrapper = new JSONObject();
				JsonHelper.putString(wifiWrapper, "bs", JsonHelper.getWifiBssid(this.context));

				JsonHelper.putString(wifiWrapper, "ss", JsonHelper.getWifiSsid(this.context));

				// wf is written only when bs or ss was added, and holds the nested object's JSON
				// text rather than an object.
				if (wifiWrapper.length() > 0) {
					JsonHelper.putString(jsonObject, "wf", wifiWrapper.toString());
				}

			}

			JsonHelper.init();
			JsonHelper.putString(jsonObject, "sen", this.sensorInfo);
		} else {
			JsonHelper.putString(jsonObject, "thn", thread_to_capture.getName());

			JsonHelper.putString(jsonObject, "qq", StatConfig.getAccountId(this.context));

			JsonHelper.putString(jsonObject, "cui", StatConfig.getCustomUid(this.context));

			// For ramInfo "1024/2048" the split yields two parts and fram is "1024"; with no
			// slash, or more than one, fram is left out. from follows the same rule for romInfo.
			if ((DeviceUtils.isNotEmpty(this.ramInfo)) && (this.ramInfo.split("/").length == 2)) {
				JsonHelper.putString(jsonObject, "fram", this.ramInfo.split("/")[0]);
			}

			if ((DeviceUtils.isNotEmpty(this.romInfo)) && (this.romInfo.split("/").length == 2)) {
				JsonHelper.putString(jsonObject, "from", this.romInfo.split("/")[0]);
			}
			// ui is the id of the stored user record and is left out when none exists.
			if (EventReporter.getInstance(this.context).getUserInfo(this.context) != null) {
				jsonObject.put("ui", EventReporter.getInstance(this.context).getUserInfo(this.context).getUserId());
			}

			JsonHelper.putString(jsonObject, "mid", StatConfig.getMid(this.context));
		}

		JsonHelper.putString(jsonObject, "pcn", DeviceUtils.getProcessName(this.context));
		JsonHelper.putString(jsonObject, "osn", Build.VERSION.RELEASE);

		JsonHelper.putString(jsonObject, "av", this.appVersion);
		JsonHelper.putString(jsonObject, "ch", this.channel);

		JsonHelper.putString(jsonObject, "mf", this.manufacturer);

		JsonHelper.putString(jsonObject, "sv", this.sdkVersion);

		JsonHelper.putString(jsonObject, "osd", Build.DISPLAY);
		JsonHelper.putString(jsonObject, "prod", Build.PRODUCT);
		JsonHelper.putString(jsonObject, "tags", Build.TAGS);
		JsonHelper.putString(jsonObject, "id", Build.ID);
		JsonHelper.putString(jsonObject, "fng", Build.FINGERPRINT);

		JsonHelper.putString(jsonObject, "lch", this.launchChannel);

		JsonHelper.putString(jsonObject, "ov", Integer.toString(this.sdkInt));

		// Always written as the number 1, whatever the device.
		jsonObject.put("os", 1);

		JsonHelper.putString(jsonObject, "op", this.operator);

		JsonHelper.putString(jsonObject, "lg", this.language);

		JsonHelper.putString(jsonObject, "md", this.model);

		JsonHelper.putString(jsonObject, "tz", this.timeZone);

		if (this.rootFlag != 0) {
			jsonObject.put("jb", this.rootFlag);
		}

		JsonHelper.putString(jsonObject, "sd", this.screenSize);

		JsonHelper.putString(jsonObject, "apn", this.packageName);

		JsonHelper.putString(jsonObject, "cpu", this.cpuInfo);

		JsonHelper.putString(jsonObject, "abi", Build.CPU_ABI);

		JsonHelper.putString(jsonObject, "abi2", Build.CPU_ABI2);

		JsonHelper.putString(jsonObject, "ram", this.ramInfo);

		JsonHelper.putString(jsonObject, "rom", this.romInfo);
	}
}
