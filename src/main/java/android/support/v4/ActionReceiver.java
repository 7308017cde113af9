package android.support.v4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {
	public final IdentityManager owner;

	public ActionReceiver(IdentityManager owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (IdentityManager.getExecutor(owner) != null) {
			IdentityManager.getExecutor(owner).execute(new ReceiverStartTask(this));
		}
	}
}
