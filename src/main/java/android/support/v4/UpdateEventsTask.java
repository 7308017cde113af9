/*
 * Runnable that hands its list, mode and notify flag to EventReporter.runUpdateEvents, then
 * empties the list if clearAfter is set.
 */
package android.support.v4;

import java.util.List;

public class UpdateEventsTask implements Runnable {
	public final EventReporter mSender;
	public final boolean mClearAfter;
	public final int mMode;
	public final boolean mNotify;
	public final List mItems;

	public UpdateEventsTask(EventReporter sender, List items, int mode, boolean notify, boolean clearAfter) {
		mSender = sender;
		mItems = items;
		mMode = mode;
		mNotify = notify;
		mClearAfter = clearAfter;
	}

	@Override
	public void run() {
		EventReporter.runUpdateEvents(mSender, mItems, mMode, mNotify);
		// Clears the caller's own list object, after the update.
		if (mClearAfter)
			mItems.clear();
	}
}
