/*
 * Settles one sent batch from EventReporter. On onForeground the rows are deleted, and on
 * onBackground they go back to pending with send_count raised, both on the calling thread. mNotify
 * carries the batch's important flag.
 */
package android.support.v4;

import java.util.List;

public class SendResultListener implements SessionListener {
	public final EventReporter mSender;
	public final boolean mNotify;
	public final List mItems;

	public SendResultListener(EventReporter sender, List items, boolean notify) {
		mSender = sender;
		mItems = items;
		mNotify = notify;
	}

	@Override
	public void onForeground() {
		StatCore.notifyForeground();
		mSender.deleteEvents(mItems, mNotify, true);
	}

	@Override
	public void onBackground() {
		StatCore.notifyBackground();
		mSender.updateEvents(mItems, 1, mNotify, true);
	}
}
