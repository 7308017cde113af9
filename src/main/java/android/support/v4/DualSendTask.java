/*
 * Runnable that calls EventReporter.runLoadEvents twice for one mode, first with the flag true and
 * then with it false, in that order.
 */
package android.support.v4;

public class DualSendTask implements Runnable {
	public final EventReporter mSender;
	public final int mMode;

	public DualSendTask(EventReporter sender, int mode) {
		mSender = sender;
		mMode = mode;
	}

	@Override
	public void run() {
		EventReporter.runLoadEvents(mSender, mMode, true);
		EventReporter.runLoadEvents(mSender, mMode, false);
	}
}
