/*
 * Runnable that bundles an EventBatchSender, a list of items and a SessionListener, and on run
 * hands the list and listener to the sender's dispatch method, so dispatch happens on whichever
 * thread executes the task.
 */
package android.support.v4;

import java.util.List;

/**
 * 分发监听者的任务描述，处理每个监听的接口信息
 */
public class ListenerDispatchTask implements Runnable {

    /**
     * 对应存储的分发信息
     */
    public final EventBatchSender     dispatcher;

    /**
     * 当前需要处理的事件列表
     */
    public final List         items;

    /**
     * 当前处理的监听者
     */
    public final SessionListener listener;

    /**
     * 事件分发的任务描述对象的构造函数定义
     */
    public ListenerDispatchTask(EventBatchSender d, List les, SessionListener listener) {
        this.dispatcher = d;
        this.items = les;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.dispatcher.dispatch(this.items, this.listener);
    }
}
