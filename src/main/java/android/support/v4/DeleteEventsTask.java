/*
 * Runnable that passes a list of events and the notify flag to EventReporter.runDeleteEvents, then
 * empties that same list when clearAfter is set.
 */
package android.support.v4;

import java.util.List;

public class DeleteEventsTask implements Runnable {
	public final EventReporter mSender;
	public final boolean mClearAfter;
	public final boolean mNotify;
	public final List mItems;

	public DeleteEventsTask(EventReporter sender, List items, boolean notify, boolean clearAfter) {
		mSender = sender;
		mItems = items;
		mNotify = notify;
		mClearAfter = clearAfter;
	}

	@Override
	public void run() {
		EventReporter.runDeleteEvents(mSender, mItems, mNotify);
		if (mClearAfter)
			mItems.clear();
	}
}
