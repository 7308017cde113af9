/*
 * Builds an error statistics event from a Throwable. setError stores the full stack trace text and
 * the error code, and fillExtra writes them as "er" and "ea". Only for codes 2 and 3 does
 * fillExtra add environment details from EventEnvironment, which also receive the thread passed to
 * the second constructor.
 */
package android.support.v4;

import android.content.Context;

import com.tencent.wxop.stat.event.EventType;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报错误信息
 */
public class ErrorReportEvent extends StatEvent {
    public int errorCode;

    public String errorStack;

    public Thread thread = null;

    public ErrorReportEvent(Context c, int errorId, int errorCode, Throwable tr, StatSpecifyReportedInfo info) {
        super(c, errorId, info);
        setError(errorCode, tr);
    }

    public ErrorReportEvent(Context c, int errorId, int errorCode, Throwable tr, Thread thread,
                            StatSpecifyReportedInfo info) {
        super(c, errorId, info);
        setError(errorCode, tr);
        this.thread = thread;
    }

    @Override
    public EventType getEventType() {
        return EventType.ERROR;
    }

    /**
     * With a null Throwable nothing is set, so errorCode stays 0 and errorStack stays null even
     * though a code was passed in.
     */
    public final void setError(int errorCode2, Throwable tr) {
        if (null != tr) {
            StringWriter writer = new StringWriter();
            PrintWriter pWriter = new PrintWriter(writer);
            tr.printStackTrace(pWriter);
            errorStack = writer.toString();
            errorCode = errorCode2;
            pWriter.close();
        }
    }

    @Override
    public boolean fillExtra(JSONObject jsonObject) throws JSONException {
        JsonHelper.putString(jsonObject, "er", errorStack);
        jsonObject.put("ea", errorCode);

        // 下列参数仅仅针对2,3两种类型的错误上报
        switch (errorCode) {
        // Only codes 2 and 3 add the environment report; with code 99, as SelfExceptionReportTask
        // uses, just "er" and "ea" are written.
        case 2:
        case 3:
            EventEnvironment environment = new EventEnvironment(context);
            environment.fillReport(jsonObject, this.thread);
            break;
        default:
            break;
        }

        return true;
    }
}
