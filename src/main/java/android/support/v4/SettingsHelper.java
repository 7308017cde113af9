/*
 * Process-wide helper for reading and writing string values in Android system settings. The
 * constructor decides once whether writes are allowed: the WRITE_SETTINGS permission must be
 * granted, and on API 23 or later Settings.System.canWrite, called by reflection, must also return
 * true. Every method swallows failures, and only the first ten failures, counted across all
 * methods, print a stack trace.
 */
package android.support.v4;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class SettingsHelper {
	public static volatile SettingsHelper instance = null;

	public int maxErrors = 10;

	public int errorCount = 0;

	public Context context = null;

	public boolean writable = false;

	/**
	 * Double-checked locking on the volatile field creates a single instance; the context passed
	 * on later calls is ignored.
	 */
	public static SettingsHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (SettingsHelper.class) {
				if (instance == null) {
					instance = new SettingsHelper(context);
				}
			}
		}
		return instance;
	}

	public SettingsHelper(Context context) {
		this.context = context.getApplicationContext();
		try {
			this.writable = JsonHelper.checkPermission(this.context, "android.permission.WRITE_SETTINGS");
			if ((this.writable) && (Build.VERSION.SDK_INT >= 23)) {
				Method writableMethod = Settings.System.class.getDeclaredMethod("canWrite", new Class[] { Context.class });

				writableMethod.setAccessible(true);

				this.writable = ((Boolean) writableMethod.invoke(null, new Object[] { this.context })).booleanValue();
			}
		} catch (Throwable t) {
			if (this.errorCount++ < this.maxErrors)
				t.printStackTrace();
		}
	}

	public String getSetting(String name) {
		try {
			return Settings.System.getString(this.context.getContentResolver(), name);
		} catch (Throwable t) {
			if (this.errorCount++ < this.maxErrors) {
				t.printStackTrace();
			}
		}
		return null;
	}

	public boolean putSetting(String key, String value) {
		if (this.writable) {
			try {
				return Settings.System.putString(this.context.getContentResolver(), key, value);
			} catch (Throwable t) {
				if (this.errorCount++ < this.maxErrors) {
					t.printStackTrace();
				}
			}
		}
		// Returns false when writes are not allowed or when the call throws.
		return false;
	}
}
