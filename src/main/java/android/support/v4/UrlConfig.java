/*
 * Picks the server endpoints the SDK calls. initUrls fills static URL fields with one set when
 * location is "cn" and a dev set otherwise, and the callback and log URL getters make the same
 * choice from SGVar.location on each call. Because the URLs are static, the last initUrls call
 * applies to every instance. getValue looks up text by string or numeric code in the values map
 * and returns an empty string for unknown codes.
 */
package android.support.v4;

import com.pelritec.game.model.SGVar;

import java.util.HashMap;
import java.util.Locale;

public class UrlConfig {
	public UrlConfig() {
		values = new HashMap<String, String>();
	}

	public static class InstanceHolder {
		public static final UrlConfig instance = new UrlConfig();

		public static UrlConfig getInstance() {
			return instance;
		}
	}

	public static UrlConfig getInstance() {
		return InstanceHolder.getInstance();
	}

	public boolean initUrls(final String location) {
		applyLocation(location);

		// Only the "cn" branch sets mtpUrl and appListUrl; in any other location they keep their
		// previous value, or null if never set.
		if ("cn".equals(location)) {
			orderUrl = "http://g.gamesdk.example/Getorder/getOrder";
			versionUrl = "http://g.gamesdk.example/api/getVersion";
			platformKeyUrl = "http://g.gamesdk.example/api/platformKey";
			switchUrl = "http://g.gamesdk.example/Mpay/switchOrNot";
			platformUidUrl = "http://g.gamesdk.example/api/getPlatformUid";
			reportUrl = "http://tf.api.gamesdk.example/adapi/reportornot";
			msgUrl = "http://g.gamesdk.example/api/getMsg";
			forbiddenMsgUrl = "http://g.gamesdk.example/api/getForbiddenMsg";
			heartbeatUrl = "http://hb.gamesdk.example/heartbeatreport/beat";
			mtpUrl="http://dass.bee.gamesdk.example/v1/dass/mtp/up";
			appListUrl="http://dass.bee.gamesdk.example/v1/dass/app/applist";
		} else {
			orderUrl = "http://dev.g.gamesdk.example/Getorder/getOrder";
			versionUrl = "http://dev.g.gamesdk.example/api/getVersion";
			platformKeyUrl = "http://dev.g.gamesdk.example/api/platformKey";
			switchUrl = "http://dev.g.gamesdk.example/Mpay/switchOrNot";
			platformUidUrl = "http://dev.g.gamesdk.example/api/getPlatformUid";
			reportUrl = "http://dev.tf.api.gamesdk.example/adapi/reportornot";
			msgUrl = "http://dev.g.gamesdk.example/api/getMsg";
			forbiddenMsgUrl = "http://dev.g.gamesdk.example/api/getForbiddenMsg";
			// The dev heartbeat URL differs from the "cn" one in its path as well as its host.
			heartbeatUrl = "http://dev.g.gamesdk.example/heartbeatreport/index";
		}

		return true;
	}

	public final void applyLocation(final String location) {

	}

	public final String getValue(final String code) {
		if (this.values.containsKey(code)) {
			return this.values.get(code);
		} else {
			return "";
		}
	}

	public String getValue(final int code) {
		// Numeric codes are looked up as decimal text, so getValue(42) reads the key "42".
		return getValue(Integer.toString(code));
	}

	public HashMap<String, String> values;

	public static String orderUrl;
	public static String versionUrl;
	public static String platformKeyUrl;
	public static String switchUrl;
	public static String reportUrl;// 汇报广告渠道地址
	public static String platformUidUrl;
	/**
	 * 提供获取消息的接口
	 */
	public static String msgUrl;
	/**
	 * 获取游戏维护禁止提示信息
	 */
	public static String forbiddenMsgUrl;
	/**
	 * 心跳汇报url
	 */
	public static String heartbeatUrl;
	
	public static String mtpUrl;
	
	public static String appListUrl;

	public String buildCallbackUrl() {
		// For one specific channel value the partner becomes the path segment; otherwise the
		// channel, lowercased with the English locale, is used, followed by the product id, so
		// channel "ABC" with product id "p1" ends in /abc/p1.
		if ("cn".equals(SGVar.location)) {
			return "http://g.gamesdk.example/CallBack/index/"
					+ ("mengbao".equals(SGVar.channel) ? SGVar.partner
							: SGVar.channel.toLowerCase(Locale.ENGLISH)) + "/"
					+ SGVar.productId;
		} else {
			return "http://dev.g.gamesdk.example/CallBack/index/"
					+ ("mengbao".equals(SGVar.channel) ? SGVar.partner
							: SGVar.channel.toLowerCase(Locale.ENGLISH)) + "/"
					+ SGVar.productId;
		}
	}

	public String getLogUrl() {
		if ("cn".equals(SGVar.location)) {
			return "http://g.gamesdk.example/log/log";
		} else {
			return "http://dev.g.gamesdk.example/log/log";
		}
	}

	public String getLogUpdateUrl() {
		// Unlike getLogUrl, this always returns the "cn" host, whatever the location.
		return "http://g.gamesdk.example/log/logUpdate";
	}
}
