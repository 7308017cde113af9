/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.manager.route.dto;

public class ResponseParams {
    /** 00 paid, 01 failed, 02 cancelled, 03 unknown. */
    public String respCode;
    public String errorCode;
    public String respMsg;
}
