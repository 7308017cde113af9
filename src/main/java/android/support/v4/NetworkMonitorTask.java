/*
 * Runs one network-detector event through EventSender, creating a new NetworkDetectorEvent when
 * none was given, then hands the event that was used to the listener.
 */
package android.support.v4;

import android.content.Context;

/**
 * 发送网络诊断事件, event为空时新建NetworkDetectorEvent
 */
public class NetworkMonitorTask implements Runnable {

    public final Context context;

    public final NetworkDetectorEvent event;

    public final ResultListener listener;

    public NetworkMonitorTask(Context context, NetworkDetectorEvent event, ResultListener listener) {
        this.context = context;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void run() {
        NetworkDetectorEvent detectorEvent = event != null ? event : new NetworkDetectorEvent(context);
        // The listener is told whether or not the strategy stored or sent the event.
        new EventSender(detectorEvent).send();
        if (listener != null) {
            listener.onResult(detectorEvent);
        }
    }
}
