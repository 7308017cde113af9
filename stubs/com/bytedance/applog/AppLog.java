/*
 * Stand-in for Bytedance applog's AppLog (ad attribution service, not rebuilt here). It keeps and
 * prints the events handed to it instead of sending them.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** The events handed over, oldest first, as "name k=v ...". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public static InitConfig config;
    public static String userUniqueId;
    public static boolean logEnabled;

    public static void setEnableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        record("setUserUniqueID id=" + id);
    }

    static void record(String event) {
        events.add(event);
        System.out.println("AppLog " + event);
    }
}
