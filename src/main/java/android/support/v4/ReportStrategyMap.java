package android.support.v4;

import com.tencent.wxop.stat.StatReportStrategy;

/**
 * Maps each StatReportStrategy to a fixed code from 1 to 7, indexed by the constant's ordinal. The
 * array is sized to the enum's length at runtime. Each assignment has its own guard, so a
 * NoSuchFieldError for one constant skips only that slot, and any slot left unassigned reads as 0.
 */
public class ReportStrategyMap {
	public static final int[] strategyCodes = new int[StatReportStrategy.values().length];

	static {
		try {
			strategyCodes[StatReportStrategy.INSTANT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			strategyCodes[StatReportStrategy.PERIOD.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			strategyCodes[StatReportStrategy.APP_LAUNCH.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			strategyCodes[StatReportStrategy.DEVELOPER.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			strategyCodes[StatReportStrategy.BATCH.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			strategyCodes[StatReportStrategy.ONLY_WIFI.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			strategyCodes[StatReportStrategy.ONLY_WIFI_NO_CACHE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}

}
