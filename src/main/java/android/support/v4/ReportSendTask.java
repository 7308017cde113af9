/*
 * Runnable that, when run, hands one JsonBuffer to EventReporter.runStoreEvent for the given
 * reporter.
 */
package android.support.v4;

public class ReportSendTask implements Runnable {
	public final EventReporter mSender;
	public final JsonBuffer mTask;

	public ReportSendTask(EventReporter sender, JsonBuffer task) {
		mSender = sender;
		mTask = task;
	}

	@Override
	public void run() {
		EventReporter.runStoreEvent(mSender, mTask);
	}
}
