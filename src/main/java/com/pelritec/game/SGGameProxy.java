/*
 * Reads per-game settings from a properties file, copies the supplied configuration into the
 * global SGVar fields, and then starts two asynchronous server requests: one for the game
 * announcement and one for the real-name status. It also registers a callback that posts device
 * reports as JSON. The single instance keeps shared state. appContext and mProperties are set
 * during initWithConfig, and the "userinfo" preferences editor is opened by requestGameInfo before
 * AnnouncementCallback writes the server's strings through it. initWithConfig has to run first,
 * because every later step reads the SGVar values it fills in.
 */
package com.pelritec.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.SdkManager;
import android.support.v4.JsonResponse;
import android.support.v4.UrlConfig;
import android.support.v4.FileLogger;
import android.support.v4.HttpClient;
import android.support.v4.JsonCheckedResponse;
import android.support.v4.AppUtils;
import android.support.v4.DataCenter;
import android.support.v4.DeviceInfo;
import android.support.v4.SdkState;
import android.support.v4.PelriTecGameProxy;
import android.support.v4.JsonPoster;

import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.view.fragment.PelriTecNoticeFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class SGGameProxy extends PelriTecGameProxy {

    /**
     * Hands back the one shared instance held by InstanceHolder. That instance is created when the
     * holder class is first initialized, so construction is lazy and happens once per class
     * loader.
     */
    public static SGGameProxy instance() {
        return SGGameProxy.InstanceHolder.getInstance();
    }

    public static class InstanceHolder {

        public static final SGGameProxy INSTANCE = new SGGameProxy();

        public static SGGameProxy getInstance() {
            return SGGameProxy.InstanceHolder.INSTANCE;
        }
    }

    /**
     * Stays null until requestGameInfo opens the "userinfo" file. The editor is read back through
     * getEditor by AnnouncementCallback.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set by initWithConfig. deviceCallback uses it to look up the local device id, so a report
     * delivered before initialization would have no context.
     */
    public Context appContext;

    /**
     * Registered with PelriTecDeviceUtils at the end of initWithConfig. Reports whose text begins
     * with "id=2|" or "id=9|" are dropped. Every other report is wrapped with the game, channel,
     * ad, user, device, IP, zone and role fields, and the raw report goes in as "Param".
     */
    public PelriTecDeviceUtils.ReportCallback deviceCallback = new PelriTecDeviceUtils.ReportCallback() {
        @Override
        public void onReport(String s) {
            if (s.startsWith("id=2|") || s.startsWith("id=9|")) {
                return;
            }
            String url = UrlConfig.mtpUrl;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Game", SGVar.productId);
                jsonObject.put("Platform", SGVar.channel);
                jsonObject.put("AdChannelId", SGVar.advertiseId);
                jsonObject.put("AdChannelChildId", SGVar.adChannelChildId);
                jsonObject.put("Uid", SGVar.meUser.getUid());
                jsonObject.put("DeviceId", AppUtils.md5Upper(PelriTecDeviceUtils.getLocalDeviceId(appContext)));
                jsonObject.put("Ip", DeviceInfo.getIp(true));
                jsonObject.put("Zone", SGVar.serverId);
                jsonObject.put("RoleId", SGVar.meUser.getRoleGameUid());
                jsonObject.put("Func", "mtp");
                jsonObject.put("Param", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String params = jsonObject.toString();
            new JsonPoster().post(url, params);
        }
    };

    public SGGameProxy() {

    }

    /**
     * ctx must be an Activity, or the cast on the next line throws. The properties are loaded
     * first because the block below reads mProperties. The SGVar fields are filled before
     * requestGameInfo, which reads productId, channel, partner and advertiseId.
     */
    @Override
    public void initWithConfig(Context ctx, SGGameConfig config, SGCommonResult sgCommonResult) {
        this.appContext = ctx;
        final Activity activity = (Activity) ctx;
        loadAssetProperties(ctx, config.getProductId());
        setInitCallBack(sgCommonResult);
        SGVar.gameConfig = config;
        SGVar.location = config.getLocation();
        SGVar.productId = config.getProductId();
        SGVar.signKey = config.getSignKey();
        SGVar.orientation = config.getorientation();
        SGVar.enableDebug = config.isDebugState();
        SGVar.dataAnaChannel = config.getChannelAnaDataKey();
        SGVar.snsChannelParameter = config.getChannelParameter();
        SGVar.isSupportLogout = config.isSupportLogout();
        AppUtils.setLogEnabled(SGVar.enableDebug);
        // The ad ids are overwritten only by non-empty values, so earlier SGVar values survive a
        // blank entry. When no properties file could be loaded, the version and channel fall back
        // to fixed defaults and partner is left as it was.
        if (mProperties != null) {
            if (!AppUtils.isEmpty(mProperties.getProperty("adChannelId"))) {
                SGVar.advertiseId = mProperties.getProperty("adChannelId");
            }
            if (!AppUtils.isEmpty(mProperties.getProperty("adChannelChildId"))) {
                SGVar.adChannelChildId = mProperties.getProperty("adChannelChildId");
            }
            SGVar.version = mProperties.getProperty("version", "");
            SGVar.channel = mProperties.getProperty("channel", "pelritec");
            SGVar.partner = mProperties.getProperty("partner", "");
        } else {
            SGVar.version = "2.1.1";
            SGVar.channel = "pelritec";
        }
        SdkManager.getInstance().init(ctx.getApplicationContext(), null);
        DataCenter.getInstance().logActive(activity);
        // Both requests are asynchronous. Their results arrive later through AnnouncementCallback
        // and through the anonymous delegate in checkRealName.
        requestGameInfo(ctx);
        checkRealName();
        PelriTecDeviceUtils.setCallBack(deviceCallback);
        FileLogger.getInstance().logAsync("1、initWithConfig------debug:" + SGVar.enableDebug + "----location:" + SGVar.location);
    }

    /**
     * The platform is the partner value only for the "mengbao" channel. Otherwise it is the
     * channel lower-cased with Locale.ENGLISH, so "PelriTec" becomes "pelritec" whatever the
     * device locale is.
     */
    public final void requestGameInfo(Context ctx) {
        try {
            // The preferences and editor are opened before the request is sent, which guarantees
            // that AnnouncementCallback finds a non-null editor.
            preferences = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            prefsEditor = preferences.edit();
            String game = SGVar.productId;
            String platform;
            if ("mengbao".equals(SGVar.channel)) {
                platform = SGVar.partner;
            } else {
                platform = SGVar.channel.toLowerCase(Locale.ENGLISH);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game", game);
            jsonObject.put("platform", platform);
            jsonObject.put("osType", 0);
            jsonObject.put("adChannelId", SGVar.advertiseId);
            // The signed string repeats the JSON values with keys in alphabetical order and the
            // trailing constant appended with no separator. For example, game "g1", adChannelId
            // "5" and platform "pelritec" give "adChannelId=5&game=g1&osType=0&platform=pelritec"
            // followed by that constant.
            String execSign = "adChannelId=" + SGVar.advertiseId + "&game=" + game + "&osType=" + 0 + "&platform=" + platform + "SIGN_SALT_PLACEHOLDER";
            String str = jsonObject.toString();
            Bundle paramsMap = new Bundle();
            paramsMap.putString("data", str);
            // The server receives the JSON as "data" and the upper-case MD5 of execSign as "sign".
            // The sign therefore has to stay in step with the JSON fields and their values.
            paramsMap.putString("sign", AppUtils.md5Upper(execSign));
            new HttpClient().postAsync(UrlConfig.msgUrl, paramsMap, new AnnouncementCallback(this, ctx));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A GET with no parameters. The flags in SdkState are only ever set to true here, never
     * cleared, and only an exact "true" string sets them. A failed or unsuccessful response leaves
     * them as they were.
     */
    public final void checkRealName() {
        new HttpClient().getAsync(PelriTecConstant.isIdentifyUrl, null, new SGHttpRequestDelegate() {
            @Override
            public void onComplete(JsonCheckedResponse r) {
                JsonResponse sgFrameDataJson = new JsonResponse().parse(r.getBodyString());
                if (sgFrameDataJson.isSuccess()) {
                    String indentify = sgFrameDataJson.getString("indentify");
                    String underage = sgFrameDataJson.getString("underage");
                    if ("true".equals(indentify)) {
                        SdkState.checkIdentify = true;
                    }
                    if ("true".equals(underage)) {
                        SdkState.underage = true;
                    }
                }

            }
        });
    }

    /**
     * Handles the announcement response. It stores seven strings in "userinfo" through the proxy's
     * editor and commits them with one apply call. It shows the announcement only when "display"
     * is exactly "1".
     */
    public static class AnnouncementCallback extends SGHttpRequestDelegate {

        public final SGGameProxy proxy;
        public final Context context;

        public AnnouncementCallback(SGGameProxy proxy, Context context) {
            this.proxy = proxy;
            this.context = context;
        }

        @Override
        public void onComplete(JsonCheckedResponse r) {
            JsonResponse sgFrameDataJson = new JsonResponse().parse(r.getBodyString());
            if (sgFrameDataJson.isSuccess()) {
                String announcement = sgFrameDataJson.getString("announcement");
                String display = sgFrameDataJson.getString("display");
                String supportMsg = sgFrameDataJson.getString("supportMsg");
                // In supportMsg, "<br>" is turned into a newline before storing. The announcement
                // is stored with its "<br>" tags, which showNotice converts only when displaying.
                if (supportMsg.contains("<br>")) {
                    supportMsg = supportMsg.replace("<br>", "\n");
                }
                String wechatMsg = sgFrameDataJson.getString("wechatMsg");
                String ext1 = sgFrameDataJson.getString("ext1");
                String ext2 = sgFrameDataJson.getString("ext2");
                String ext3 = sgFrameDataJson.getString("ext3");
                SGGameProxy.getEditor(proxy).putString("announcement", announcement);
                SGGameProxy.getEditor(proxy).putString("display", display);
                SGGameProxy.getEditor(proxy).putString("supportMsg", supportMsg);
                SGGameProxy.getEditor(proxy).putString("wechatMsg", wechatMsg);
                SGGameProxy.getEditor(proxy).putString("ext1", ext1);
                SGGameProxy.getEditor(proxy).putString("ext2", ext2);
                SGGameProxy.getEditor(proxy).putString("ext3", ext3);
                SGGameProxy.getEditor(proxy).apply();

                if ("1".equals(display)) {
                    // Posting to the main looper makes the notice fragment get shown on the UI
                    // thread, whichever thread delivered the response.
                    new Handler(Looper.getMainLooper()).post(new ShowAnnouncementTask(this, announcement));
                }
            }
        }

        /**
         * Carries the callback and the announcement text to the main thread. The stored context is
         * cast back to Activity; it is the same ctx that initWithConfig already cast.
         */
        public static class ShowAnnouncementTask implements Runnable {

            public final AnnouncementCallback callback;
            public final String announcement;

            public ShowAnnouncementTask(AnnouncementCallback callback, String announcement) {
                this.callback = callback;
                this.announcement = announcement;
            }

            @Override
            public void run() {
                SGGameProxy.showNoticeWithOptions(callback.proxy, (Activity) callback.context, null, announcement, "", "", 1, false);
            }
        }
    }

    /**
     * Replaces every "<br>" with a newline and shows the notice fragment with no tag through the
     * activity's fragment manager.
     */
    private void showNotice(Activity activity, String announcement) {
        if (announcement.contains("<br>")) {
            announcement = announcement.replace("<br>", "\n");
        }
        PelriTecNoticeFragment.getInstance(announcement).show(activity.getFragmentManager(), null);
    }

    /**
     * Returns the editor opened by requestGameInfo, or null if that method has not run yet.
     */
    public static SharedPreferences.Editor getEditor(SGGameProxy proxy) {
        return proxy.prefsEditor;
    }

    /**
     * Only the activity and the content are passed on. The title, the button titles, type and
     * canceledOnTouchOutside have no effect.
     */
    public static void showNoticeWithOptions(SGGameProxy proxy, Activity activity, String title, String content, String leftButtonTitle, String rightButtonTitle, int type, boolean canceledOnTouchOutside) {
        proxy.showNotice(activity, content);
    }

    /**
     * Null when neither the APK entry nor the asset could be loaded. initWithConfig relies on that
     * null to choose its default version and channel.
     */
    public Properties mProperties;
    public Properties mAssetProperties;

    public static Context getAppContext(SGGameProxy proxy) {
        return proxy.appContext;
    }

    // Loads pelritec_<game>.properties from the APK's META-INF, falling back to assets
    public final void loadAssetProperties(Context context, String productId) {
        // The APK lookup goes first. The assets are tried only if it left mProperties null, and an
        // IOException there resets it to null so that a half-filled object is never kept.
        loadApkProperties(context, productId);
        if (mProperties == null) {
            mProperties = new Properties();
            try (InputStream in = context.getAssets().open("pelritec_" + productId + ".properties")) {
                mProperties.load(in);
            } catch (IOException e) {
                mProperties = null;
                e.printStackTrace();
            }
        }
    }

    // Leaves mProperties untouched when the APK has no matching entry
    public final void loadApkProperties(Context context, String productId) {
        ZipFile zipFile = null;
        // Matching uses startsWith, so an entry whose name continues past ".properties" also
        // matches. The scan stops at the first match.
        String targetName = "META-INF/pelritec_" + productId + ".properties";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            // sourceDir is the path of the installed APK, which is opened directly as a zip
            // archive.
            String apkPath = appInfo.sourceDir;
            zipFile = new ZipFile(apkPath);
            Enumeration<?> zipIterator = zipFile.entries();
            ZipEntry entry;
            while (zipIterator.hasMoreElements()) {
                entry = (ZipEntry) zipIterator.nextElement();
                if (entry.getName().startsWith(targetName)) {
                    mProperties = new Properties();
                    mProperties.load(zipFile.getInputStream(entry));
                    break;
                }
            }

        } catch (Exception e) {
            mProperties = null;
            e.printStackTrace();
        } finally {
            // The archive is closed on every path. A failure while closing is only printed and
            // does not change mProperties.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
