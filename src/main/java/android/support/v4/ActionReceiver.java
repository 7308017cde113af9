/*
 * Forwards each broadcast it receives to its owning NetworkManager by queueing a ReceiverStartTask
 * on that manager's executor, so onReceive returns without doing the work itself.
 */
package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {
	public final NetworkManager owner;

	public ActionReceiver(NetworkManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the executor is null, the broadcast is dropped.
		if (NetworkManager.getExecutor(owner) != null) {
			NetworkManager.getExecutor(owner).execute(new ReceiverStartTask(this));
		}
	}
}
