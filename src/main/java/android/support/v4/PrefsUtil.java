/*
 * Static wrappers around one private SharedPreferences file. Each call opens that file by name and
 * then reads a string or int with a fallback default, or writes or removes one key. Writes use
 * apply, which updates memory at once so a read right after sees the new value, but returns before
 * the disk write finishes.
 */
package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 管理入口
 */
public class PrefsUtil {

	/**
	 * @return 根据key得到value
	 */
	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("pelritec_sp_storage", Context.MODE_PRIVATE);
		// A key stored as an int makes getString throw ClassCastException; getInt fails the same
		// way on a string.
		return sp.getString(key, defaultValue);
	}

	/**
	 * 以String类型存储key-value
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("pelritec_sp_storage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * @return 根据key得到value
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("pelritec_sp_storage", Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	/**
	 * 以int类型存储key-value
	 */
	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("pelritec_sp_storage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * 删除某个key-value
	 */
	public static void removeKey(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("pelritec_sp_storage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.apply();
	}
}
