// Stand-in for Tencent MTA's com.tencent.wxop.stat.event.EventType (the MTA SDK is not served by any
// registry). Only what the statistics code uses: the event kinds and a(), the code sent as "et".
package com.tencent.wxop.stat.event;

public enum EventType {
    CUSTOM(1), ERROR(2), SESSION_ENV(3), NETWORK_DETECTOR(4);

    public final int code;

    EventType(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
