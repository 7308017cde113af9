package android.support.v4;

import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.model.SGVar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * 数据中心：游戏事件先存入本地表 DCBEAN（DcBeanStore），再批量上报到 UrlConfig 的日志地址。
 * Each event is one "func=...&key=value&..." line, the form LogUploader sends. The stored lines
 * go out as the JSON array in the "data" field of a game-side HttpClient POST, when maxCount lines
 * are stored or every interval ms; an errno of 1000 clears the store.
 */
public class DataCenter {

	public static class InstanceHolder {
		public static final DataCenter instance = new DataCenter();

		public static DataCenter getInstance() {
			return instance;
		}
	}

	public static DataCenter getInstance() {
		return InstanceHolder.getInstance();
	}

	public Context context;
	// 本地条数达到此值时立即上报
	public int maxCount;
	// 定时上报的间隔（毫秒）
	public long interval;
	// 存入和上报都在这一条线程上依次执行，清表时不会丢掉新存入的事件
	public ScheduledExecutorService executor;

	public synchronized void init(Context cxt, int maxCount, long interval) {
		this.context = cxt.getApplicationContext();
		this.maxCount = maxCount;
		this.interval = interval;
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor(ThreadPoolManager.instance.getThreadFactory());
			executor.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					// An exception would stop the repeating task, so it is only printed.
					try {
						send();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, interval, interval, TimeUnit.MILLISECONDS);
		}
	}

	public void logActive(Context cxt) {
		log(cxt, "logActive", null);
	}

	public void logServerInit(Context cxt) {
		log(cxt, "logServerInit", null);
	}

	public void logRoleCreate(Context cxt) {
		log(cxt, "logRoleCreate", null);
	}

	public void logRoleCreateWithData(Context cxt, Map<String, String> map) {
		log(cxt, "logRoleCreate", map);
	}

	public void logRoleUpgrade(Context cxt, String roleName, String roleLevel) {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("roleName", roleName);
		extra.put("roleLevel", roleLevel);
		log(cxt, "logRoleUpgrade", extra);
	}

	public void logError(Context cxt, String error) {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("error", error);
		log(cxt, "logError", extra);
	}

	/**
	 * The line is built now, from the values current at the call; storing it runs on the executor.
	 * Before init nothing is logged.
	 */
	public final void log(Context cxt, String func, Map<String, String> extra) {
		if (executor == null) {
			return;
		}
		final String timestamp = AppUtils.currentTimestamp();
		final String info = buildInfo(cxt == null ? context : cxt, func, timestamp, extra);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DcBeanStore store = DcBeanStore.getInstance(context);
				store.insert(new DcRecord(timestamp, info));
				if (store.loadAll().length >= maxCount) {
					send();
				}
			}
		});
	}

	/**
	 * The fields of LogUploader.buildBody in its order, then the user, server and role, then the
	 * extra values (an extra key replaces the field of the same name).
	 */
	public static String buildInfo(Context cxt, String func, String timestamp, Map<String, String> extra) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("adChannelChildId", SGVar.adChannelChildId);
		values.put("adChannelId", SGVar.advertiseId);
		values.put("game", SGVar.productId);
		values.put("timestamp", timestamp);
		values.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
		values.put("deviceId", DeviceInfo.getDeviceId(cxt));
		values.put("deviceModel", DeviceInfo.getDeviceModel());
		values.put("osVersion", DeviceInfo.getOsVersion());
		values.put("gameVersion", AppUtils.getVersionName(cxt));
		values.put("bundleId", AppUtils.getPackageName());
		values.put("uid", SGVar.meUser.getUid());
		values.put("serverId", SGVar.serverId);
		values.put("serverName", SGVar.serverName);
		values.put("roleId", SGVar.meUser.getRoleGameUid());
		values.put("roleName", SGVar.meUser.getRoleGameName());
		values.put("roleLevel", SGVar.meUser.getRoleGameLevel());
		if (extra != null) {
			values.putAll(extra);
		}
		StringBuilder builder = new StringBuilder("func=" + func);
		for (Map.Entry<String, String> entry : values.entrySet()) {
			builder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
		}
		return builder.toString();
	}

	/**
	 * Runs on the executor. Sends every stored line in one request; the rows are cleared only
	 * when the server answers errno 1000, otherwise they wait for the next send.
	 */
	public final void send() {
		DcBeanStore store = DcBeanStore.getInstance(context);
		DcRecord[] records = store.loadAll();
		if (records.length == 0) {
			return;
		}
		JSONArray lines = new JSONArray();
		for (DcRecord record : records) {
			lines.put(record.getInfo());
		}
		Bundle params = new Bundle();
		params.putString("data", lines.toString());
		HttpResponse response = new HttpClient().postSync(UrlConfig.getInstance().getLogUrl(),
				HttpClient.buildMultipart(params, HttpClient.boundary, "").getBytes());
		if (new JsonResponse().parse(new JsonCheckedResponse(response).getBody()).isSuccess()) {
			store.clearAll();
		}
	}
}
