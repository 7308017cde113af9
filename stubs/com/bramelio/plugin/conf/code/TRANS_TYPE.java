/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.conf.code;

/** Pay channel types, by the code that a request names. */
public enum TRANS_TYPE {
    WECHAT_WAPORBANK_PAY("13"), WECHAT_PLUGIN_PAY("14"), QQ_PAY("25"), ALIPAY("12"), UNION_PAY("11");

    private final String code;

    TRANS_TYPE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
