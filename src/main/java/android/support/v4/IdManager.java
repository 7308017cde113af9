/*
 * Keeps one process-wide set of three storage backends, keyed 1, 2 and 4, that each hold a copy of
 * the same StatUserInfo record. Reads try the backends in a priority order and return the first
 * record whose machine id passes CommonUtils.isValidMid. Writes change that record and save it
 * back to every backend, which keeps the copies in step.
 */
package android.support.v4;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class IdManager {
	public Map<Integer, BaseStorage> providers = null;
	public Context appContext = null;
	public static IdManager instance = null;

	public static synchronized IdManager getInstance(Context context) {
		// Synchronized, so concurrent first calls create only one instance; the context passed on
		// later calls is ignored.
		if (instance == null) {
			instance = new IdManager(context);
		}
		return instance;
	}

	public IdManager(Context context) {
		this.appContext = context.getApplicationContext();

		this.providers = new HashMap<Integer, BaseStorage>(3);

		this.providers.put(Integer.valueOf(1), new SettingsStorage(context));
		this.providers.put(Integer.valueOf(2), new ExternalMidStorage(context));
		this.providers.put(Integer.valueOf(4), new PreferenceStorage(context));
	}

	public final StatUserInfo getInfo() {
		return getInfoByPriority(new ArrayList<Integer>(Arrays.asList(new Integer[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4) })));
	}

	public final StatUserInfo getInfoByPriority(List<Integer> priority) {

		if (priority.size() >= 0) {
			Iterator<Integer> it = priority.iterator();
			while (it.hasNext()) {
				Integer p = it.next();
				BaseStorage s = this.providers.get(p);
				if (s != null) {
					StatUserInfo u = s.loadReportedInfo();
					if ((u != null) && (CommonUtils.isValidMid(u.machineId))) {
						return u;
					}
				}
			}
		}

		// An empty priority list, unknown keys, or no valid record in any backend all give a new
		// empty StatUserInfo.
		return new StatUserInfo();
	}

	public final void updateId(String id) {
		StatUserInfo ui = getInfo();

		ui.machineId = id;

		// An existing user id and merchant code are kept, and only missing ones are generated, so
		// an id change does not reset them.
		if (!CommonUtils.isNotEmpty(ui.userId)){
			ui.userId = CommonUtils.createUserId(appContext);
		}
		if (!CommonUtils.isNotEmpty(ui.merchantCode)){
			ui.merchantCode = CommonUtils.createMerchantCode(appContext);
		}
		ui.timestamp = System.currentTimeMillis();

		Iterator<Entry<Integer, BaseStorage>> it = this.providers.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, BaseStorage> entry = it.next();
			entry.getValue().saveReportedInfo(ui);
		}
	}
}
