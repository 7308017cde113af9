/*
 * Runnable that calls onBroadcastReceived on the NetworkManager that owns the given
 * ActionReceiver.
 */
package android.support.v4;

public class ReceiverStartTask implements Runnable {
	public final ActionReceiver mReceiver;

	public ReceiverStartTask(ActionReceiver receiver) {
		mReceiver = receiver;
	}

	@Override
	public void run() {
		mReceiver.owner.onBroadcastReceived();
	}
}
