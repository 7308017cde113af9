/*
 * Runnable that turns a stored JsonRecord into a CustomEvent and sends it. run takes the next
 * event index from StatCore, uses the record's key as the event id and its JSON object as extras,
 * and hands the event to EventSender.
 */
package android.support.v4;

import android.content.Context;

/**
 * 自定义事件上报的任务描述对象信息
 */
public final class EventSendTask implements Runnable {

    /**
     * 任务执行的上下文环境对象
     */
    public final Context                   context;

    /**
     * 当前事件关联的配置信息
     */
    public final StatSpecifyReportedInfo   config;

    /**
     * 当前事件上报时对应的事件记录
     */
    public final JsonRecord                event;

    public EventSendTask(Context context, StatSpecifyReportedInfo config, JsonRecord event) {
        this.context = context;
        this.config = config;
        this.event = event;
    }

    @Override
    public final void run() {
        try {
            // 更新事件写入的对象
            CustomEvent customEvent = new CustomEvent(this.context,
                StatCore.getEventIndex(this.context, false, this.config),
                this.event.key, this.config);
            customEvent.getEvent().extras = this.event.jsonObject;

            // 执行事件的上报操作
            EventSender sender = new EventSender(customEvent);
            sender.send();
        } catch (Throwable e) {
            StatCore.getLogger().error(e);
            StatCore.reportError(this.context, e);
        }
    }
}
