/*
 * Initializes the SDK once a context and a product id are present. It sets up the URLs for
 * SGVar.location, the app utilities and the data center, schedules an activity log one second
 * later, and marks the platform as initialized. On failure init gives the delegate an error result
 * and returns false; on success it returns true without calling the delegate.
 */
package android.support.v4;

import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SdkManager {
	public SdkManager() {
		new HashMap<>();
	}

	public static class InstanceHolder {
		public static final SdkManager instance = new SdkManager();

		public static SdkManager getInstance() {
			return instance;
		}
	}

	public static SdkManager getInstance() {
		return InstanceHolder.getInstance();
	}

	public Context getContext() {
		return context;
	}

	public Context context;

	public boolean init(Context cxt, final SGCommonResult _delegate) {
		// The context is stored before the null check, so a failed call with null clears any
		// earlier context.
		this.context = cxt;

		if (null == this.context) {
			if (null != _delegate) {
				final Bundle extras = new Bundle();
				_delegate.onComplete(new SGResult(-990007),
						extras);
			}
			return false;
		}

		if (AppUtils.isEmpty(SGVar.productId)) {
			if (null != _delegate) {
				final Bundle extras = new Bundle();
				_delegate.onComplete(new SGResult(-990007),
						extras);
			}
			return false;
		}

		final String location = SGVar.location;
		UrlConfig.getInstance().initUrls(location);

		AppUtils.init(cxt);

		DataCenter.getInstance().init(cxt, 50, 10000);

		final Context cxt_postact = cxt;

		Runnable task = new Runnable() {
			@Override
			public void run() {
				DataCenter.getInstance().logActive(cxt_postact);
			}
		};

		ScheduledExecutorService scheduler = ThreadPoolManager.instance
				.getScheduledExecutor();
		scheduler.schedule(task, 1000, TimeUnit.MILLISECONDS);

		SGVar.platformHasInit = true;

		return true;

	}
}
