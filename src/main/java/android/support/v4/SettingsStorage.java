/*
 * BaseStorage backend that keeps its data string in one system setting, reached through
 * SettingsHelper. The setting key comes from CommonUtils.getSettingKey. Reads and writes lock on
 * this instance.
 */
package android.support.v4;

import android.content.Context;

public final class SettingsStorage extends BaseStorage {

	public SettingsStorage(Context context) {
		super(context);
	}

	@Override
	public final String loadData() {
		String ui;
		synchronized (this) {
			ui = SettingsHelper.getInstance(context).getSetting(CommonUtils.getSettingKey(""));
		}
		return ui;
	}

	@Override
	public final void saveData(String ui) {
		synchronized (this) {
			SettingsHelper.getInstance(context).putSetting(CommonUtils.getSettingKey(""), ui);
		}
	}

	@Override
	public final boolean isEnabled() {
		return CommonUtils.checkPermission(context, "android.permission.WRITE_SETTINGS");
	}
}
