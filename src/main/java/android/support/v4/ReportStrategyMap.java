package android.support.v4;

import com.tencent.wxop.stat.StatReportStrategy;

public class ReportStrategyMap {
	public static final int[] $SwitchMap$com$tencent$wxop$stat$StatReportStrategy = new int[StatReportStrategy.values().length];

	static {
		try {
			StatReportStrategy strategy = StatReportStrategy.INSTANT;
			$SwitchMap$com$tencent$wxop$stat$StatReportStrategy[0] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			StatReportStrategy strategy = StatReportStrategy.PERIOD;
			$SwitchMap$com$tencent$wxop$stat$StatReportStrategy[5] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			StatReportStrategy strategy = StatReportStrategy.APP_LAUNCH;
			$SwitchMap$com$tencent$wxop$stat$StatReportStrategy[3] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			StatReportStrategy strategy = StatReportStrategy.DEVELOPER;
			$SwitchMap$com$tencent$wxop$stat$StatReportStrategy[4] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			StatReportStrategy strategy = StatReportStrategy.BATCH;
			$SwitchMap$com$tencent$wxop$stat$StatReportStrategy[2] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			StatReportStrategy strategy = StatReportStrategy.ONLY_WIFI;
			$SwitchMap$com$tencent$wxop$stat$StatReportStrategy[1] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			StatReportStrategy strategy = StatReportStrategy.ONLY_WIFI_NO_CACHE;
			$SwitchMap$com$tencent$wxop$stat$StatReportStrategy[6] = 7;
		} catch (NoSuchFieldError e) {}
	}

}
