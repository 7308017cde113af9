/*
 * Runnable that starts the statistics module in a fixed order. It initializes the NetworkManager
 * instance and device info, starts the event-sending thread and registers the batch sender. It
 * then installs CrashReporter as the default uncaught exception handler, and sends stored events
 * when the report strategy is APP_LAUNCH.
 */
package android.support.v4;

import android.content.Context;

import com.tencent.wxop.stat.StatReportStrategy;

/**
 * MTAStat初始化的服务类信息定义
 */
public final class StatInitTask implements Runnable {

    public final Context context;

    public StatInitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // 获取当前实例MId对象
        NetworkManager mid = NetworkManager.getInstance(StatCore.getCore());
        mid.initialize();

        // 初始化设备信息类
        DeviceUtils.init(this.context, true);

        // 开启发送事件的线程
        EventReporter.start(this.context);

        // 注册接口实例对象信息
        EventBatchSender.register(this.context);

        // 捕获未捕获的异常
        StatCore.setPreviousHandler(Thread.getDefaultUncaughtExceptionHandler());
        // The previous handler is saved in StatCore first, so it stays reachable after
        // CrashReporter replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        if (StatConfig.getReportStrategy() == StatReportStrategy.APP_LAUNCH) {
            StatCore.sendEvents(this.context, -1);
        }

        if (StatConfig.isDebugEnabled()) {
            StatCore.getLogger().info("Init MTA StatService success.");
        }
    }
}
