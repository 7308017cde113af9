/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.utils;

import com.bramelio.plugin.manager.route.dto.RequestParams;

import java.net.URLDecoder;

/** Reads a pay request string "key=value&key=value..." into RequestParams; null if it has no pairs. */
public class RequestParser {
    public static RequestParams parse(String source) {
        if (StringUtils.isBlank(source) || !source.contains("=")) {
            return null;
        }
        RequestParams params = new RequestParams();
        for (String pair : source.split("&")) {
            int at = pair.indexOf(61);
            if (at <= 0) {
                continue;
            }
            String key = pair.substring(0, at);
            String value;
            try {
                value = URLDecoder.decode(pair.substring(at + 1), "UTF-8");
            } catch (Exception e) {
                value = pair.substring(at + 1);
            }
            if ("appId".equals(key)) params.appId = value;
            else if ("mhtOrderAmt".equals(key)) params.mhtOrderAmt = value;
            else if ("payChannelType".equals(key)) params.payChannelType = value;
            else if ("version".equals(key)) params.version = value;
        }
        return params;
    }
}
