/*
 * Holds the database file name in a static field that is set once, at class load.
 */
package android.support.v4;

import java.io.File;

public class DbConfig {
	public static String dbName;

	static {
		String _baseDir = "tencent.mta" + File.separator + "datawxop_";
		dbName = "wxop_tencent_analysis.db";
	}
}
