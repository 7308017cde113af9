/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.manager.pack;

import org.json.JSONObject;

public class IPPackDataManager {
    public static String packToSdkInfoJson(String packageName, String payChannelType, JSONObject deviceInfo) {
        JSONObject sdkInfo = new JSONObject();
        try {
            sdkInfo.put("appId", packageName);
            sdkInfo.put("payChannelType", payChannelType);
            sdkInfo.put("device", deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkInfo.toString();
    }
}
