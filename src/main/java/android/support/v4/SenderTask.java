/*
 * Runnable that calls EventReporter.runFlush for the given reporter when executed.
 */
package android.support.v4;

public class SenderTask implements Runnable {
	public final EventReporter mSender;

	public SenderTask(EventReporter sender) {
		mSender = sender;
	}

	@Override
	public void run() {
		EventReporter.runFlush(mSender);
	}
}
