package android.support.v4;

import android.content.Context;

public final class SettingsStorage extends BaseStorage {

	public SettingsStorage(Context context) {
		super(context);
	}

	@Override
	public final String readRawInfo() {
		String ui;
		synchronized (this) {
			ui = SettingsHelper.getInstance(mContext).getSetting(CommonUtils.getSettingKey(""));
		}
		return ui;
	}

	@Override
	public final void writeRawInfo(String ui) {
		synchronized (this) {
			SettingsHelper.getInstance(mContext).putSetting(CommonUtils.getSettingKey(""), ui);
		}
	}

	@Override
	public final boolean isEnabled() {
		return CommonUtils.hasPermission(mContext, "android.permission.WRITE_SETTINGS");
	}
}
