/*
 * Plain holder for per-report values: app key, install channel, version and two flags, which
 * default to null or false. Only appKey has a setter; the other fields are public and set
 * directly. toString lists every field.
 */
package android.support.v4;

public class StatSpecifyReportedInfo {
	public String appKey = null;

	public String installChannel = null;

	public String version = null;

	public boolean sendImmediately = false;

	public boolean isImportant = false;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getInstallChannel() {
		return installChannel;
	}

	public String getVersion() {
		return version;
	}

	public boolean isImportant() {
		return isImportant;
	}

	public boolean isSendImmediately() {
		return sendImmediately;
	}

	@Override
	public String toString() {
		return "StatSpecifyReportedInfo [appKey=" + appKey
				+ ", installChannel=" + installChannel + ", version=" + version
				+ ", sendImmediately=" + sendImmediately + ", isImportant="
				+ isImportant + "]";
	}

}
