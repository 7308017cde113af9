/*
 * A custom statistics event: StatEvent supplies the common fields, and fillExtra adds the event id
 * under "ei" and, only when extras is set, its parameters under "kv".
 */
package android.support.v4;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件: 事件标识"ei"及其参数"kv"
 */
public class CustomEvent extends StatEvent {

    public String eventId;

    public JSONObject extras = null;

    public CustomEvent(Context context, int sessionId, String eventId, StatSpecifyReportedInfo info) {
        super(context, sessionId, info);
        this.eventId = eventId;
    }

    public CustomEvent getEvent() {
        return this;
    }

    @Override
    public EventType getEventType() {
        return EventType.CUSTOM;
    }

    @Override
    public boolean fillExtra(JSONObject json) throws JSONException {
        // A null eventId leaves "ei" out, because JSONObject.put with a null value removes the
        // key.
        json.put("ei", eventId);
        if (extras != null) {
            json.put("kv", extras);
        }
        return true;
    }
}
