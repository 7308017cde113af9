/*
 * Network-diagnosis statistics event reported under its own shared StatSpecifyReportedInfo, whose
 * app key is set once in the static block; fillExtra adds the app key configured in StatConfig.
 */
package android.support.v4;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import org.json.JSONObject;

/**
 * 网络诊断事件日志定义
 * 
 */
public class NetworkDetectorEvent extends StatEvent {
    /**
     * 上报网络诊断信息的appkey
     */
    public static final StatSpecifyReportedInfo APP_KEY = new StatSpecifyReportedInfo();
    static {
        APP_KEY.setAppKey("YOUR_MTA_APP_KEY");
    }

    public NetworkDetectorEvent(Context context) {
        // Uses event index 0 and the shared APP_KEY info, which SelfExceptionReportTask also uses
        // for its error events.
        super(context, 0, APP_KEY);
    }

    @Override
    public EventType getEventType() {
        return EventType.NETWORK_DETECTOR;
    }

    /**
     * Always returns true; the app key goes under "actky" for every event.
     */
    @Override
    public boolean fillExtra(JSONObject jsonObject) {
        // 网络诊断对象，一律添加用户自定义的值
        JsonHelper.putString(jsonObject, "actky", StatConfig.getAppKey());
        return true;
    }

}
