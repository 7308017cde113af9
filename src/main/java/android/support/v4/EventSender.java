/*
 * Applies the configured report strategy to one event. Most strategies store the event
 * synchronously through EventReporter.report and then decide whether to queue a send of all
 * pending events, while code 7 skips storage and posts the event directly, and only on wifi. The
 * strategy code comes from ReportStrategyMap.strategyCodes, indexed by the ordinal of
 * StatConfig.getReportStrategy(), unless the event's source info asks for immediate sending, which
 * forces code 1.
 */
package android.support.v4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 按上报策略处理一条事件: 存入EventReporter并在策略要求时发送
 */
public class EventSender {

    public final StatEvent event;

    public EventSender(StatEvent event) {
        this.event = event;
    }

    public void send() {
        Context context = event.getContext();
        EventReporter reporter = EventReporter.getInstance(context);
        NetworkManager network = NetworkManager.getInstance(context);
        StatSpecifyReportedInfo info = event.getSourceInfo();

        // 指定立即发送的事件按INSTANT处理
        int strategy = (info != null && info.isSendImmediately()) ? 1
                : ReportStrategyMap.strategyCodes[StatConfig.getReportStrategy().ordinal()];
        switch (strategy) {
        case 1: // INSTANT: 存储后即发送(连续失败过多时只存储)
            reporter.report(event, null, event.isImportant(), true);
            // Sending is skipped while StatCore.sendFailures exceeds the retry limit; the event
            // stays stored and goes out with a later send.
            if (network.isNetworkAvailable() && StatCore.sendFailures <= StatConfig.getMaxSendRetry()) {
                reporter.sendEventsAsync(-1);
            }
            break;
        case 2: // PERIOD: 每过getSendPeriodMinutes()分钟发送一次
            reporter.report(event, null, event.isImportant(), true);
            long now = System.currentTimeMillis();
            // The first event after start only sets the clock. Example: with a 5-minute period, a
            // later event triggers a send once 300000 ms have passed since the last send.
            if (StatCore.lastPeriodSendTime == 0) {
                StatCore.lastPeriodSendTime = now;
            } else if (now - StatCore.lastPeriodSendTime >= StatConfig.getSendPeriodMinutes() * 60 * 1000L) {
                StatCore.lastPeriodSendTime = now;
                reporter.sendEventsAsync(-1);
            }
            break;
        case 5: // BATCH: 积满getEventLimit()条时发送
            reporter.report(event, null, event.isImportant(), true);
            if (reporter.getEventCount() >= StatConfig.getEventLimit()) {
                reporter.sendEventsAsync(-1);
            }
            break;
        case 6: // ONLY_WIFI: 连着wifi时发送
            reporter.report(event, null, event.isImportant(), true);
            if (network.isWifi()) {
                reporter.sendEventsAsync(-1);
            }
            break;
        case 7: // ONLY_WIFI_NO_CACHE: 只在wifi下直接发送, 不存储
            if (network.isWifi()) {
                List<String> items = new ArrayList<String>();
                items.add(event.toJsonString());
                EventBatchSender.getInstance(context).send(items, new ForegroundListener());
            }
            break;
        default: // APP_LAUNCH: 下次启动时(StatInitTask)发送; DEVELOPER: StatCore.sendEvents时发送
            reporter.report(event, null, event.isImportant(), true);
            break;
        }
    }
}
