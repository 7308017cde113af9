/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.manager.cache;

import com.bramelio.plugin.manager.route.dto.RequestParams;

/** What the plugin keeps between calls. clearAll starts a new payment; the init flag stays. */
public class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();
    private boolean inited;
    private boolean mainThread;
    private boolean allPermission;
    private boolean soLibraryLoaded;
    private RequestParams requestParams;
    private String apiVersion;
    private String deviceInfo;
    public boolean wechatInstalled;
    public boolean wechatPaySupportVersion;
    public boolean wechatPluginPaySupportVersion;
    public boolean qqPayInstalled;
    public boolean qqPaySupportVersion;

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public void clearAll() {
        mainThread = false;
        allPermission = false;
        requestParams = null;
        apiVersion = null;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setMainThreadFlag(boolean flag) {
        mainThread = flag;
    }

    public boolean isAddAllPermission() {
        return allPermission;
    }

    public void setAddAllPermissionFlag(boolean flag) {
        allPermission = flag;
    }

    public void setRequestParams(RequestParams params) {
        requestParams = params;
    }

    public void setApiVersion(String version) {
        apiVersion = version;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String info) {
        deviceInfo = info;
    }

    /** Whether the WeChat and QQ clients are checked before paying. */
    public boolean isCheckClient() {
        return true;
    }

    public void setWechatInstalledFlag(boolean flag) {
        wechatInstalled = flag;
    }

    public void setWechatPaySupportVersionFlag(boolean flag) {
        wechatPaySupportVersion = flag;
    }

    public void setWechatPluginPaySupportVersionFlag(boolean flag) {
        wechatPluginPaySupportVersion = flag;
    }

    public void setQqPayInstalledFlag(boolean flag) {
        qqPayInstalled = flag;
    }

    public void setQqPaySupportVersionFlag(boolean flag) {
        qqPaySupportVersion = flag;
    }

    public boolean isSoLibraryLoaded() {
        return soLibraryLoaded;
    }

    public void setSoLibraryLoaded(boolean loaded) {
        soLibraryLoaded = loaded;
    }
}
