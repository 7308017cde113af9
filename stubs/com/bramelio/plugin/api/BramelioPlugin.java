/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.api;

import android.app.Activity;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.view.BramelioLoading;

/** The plugin entry: pay checks the request through PayEntry and opens the cashier screen. */
public class BramelioPlugin {
    private static final BramelioPlugin INSTANCE = new BramelioPlugin();
    private Activity activity;
    private BramelioLoading loading;

    public static BramelioPlugin getInstance() {
        return INSTANCE;
    }

    public BramelioPlugin init(Activity activity) {
        this.activity = activity;
        PluginConfig.context = activity;
        MessageCache.getInstance().setInited(true);
        return this;
    }

    public BramelioLoading getDefaultLoading() {
        return new BramelioLoading(activity);
    }

    public BramelioPlugin setCustomLoading(BramelioLoading loading) {
        this.loading = loading;
        return this;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        MerchantRouteManager.getInstance().setReceiver(receiver);
        return this;
    }

    public void pay(String preSignStr) {
        PayEntry entry = new PayEntry();
        if (entry.init(activity, preSignStr)) {
            entry.startPayMethodActivity();
        }
    }
}
