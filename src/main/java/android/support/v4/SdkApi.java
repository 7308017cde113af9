/*
 * Client for the game platform's HTTP backend: it builds signed request bundles for user
 * reporting, account checks, platform lookup, update checks, pay orders and event reports, and
 * turns the replies into SGResult or UpdateInfo callbacks. Most requests put a JSON body under
 * "data" and sign it with the md5Upper of that body followed by SGVar.signKey; the order and event
 * reports sign their own field sets instead. Shared settings come from static SGVar fields, and
 * setServerId writes SGVar.serverId, which submitPayOrder later reads as the zone. Event reports
 * retry: registration up to 3 immediate attempts, amount reports up to 5 attempts spaced 10
 * seconds apart through ReportRetryTask and ReportResponseDelegate.
 */
package android.support.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.model.UpdateInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usually reached through getInstance, which returns the one InstanceHolder object; the public
 * constructor still allows separate instances, and the class keeps no instance state.
 */
public class SdkApi
{

    public SdkApi()
    {
    }

    public static SdkApi getInstance()
    {
        return InstanceHolder.get();
    }

    /**
     * Sends the user id with device and app details to platformUidUrl. On a successful reply
     * carrying a non-empty "pid", it records a hash of that id and the platform name in a local
     * file, once per distinct hash. Exceptions are printed, not passed on, and no callback reports
     * the outcome.
     */
    public void reportUserInfo(String openId)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", openId);
            // The platform name is SGVar.partner when the channel equals the one fixed literal,
            // otherwise the channel lowercased in the English locale; the same rule recurs in the
            // requests below.
            jsonObject.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
            jsonObject.put("game", SGVar.productId);
            jsonObject.put("timestamp", AppUtils.currentTimestamp());
            jsonObject.put("adChannelId", SGVar.advertiseId);
            jsonObject.put("ip", DeviceInfo.getIp(true));
            jsonObject.put("deviceId", DeviceInfo.getDeviceId(SdkManager.getInstance().getContext()));
            jsonObject.put("deviceType", "1");
            jsonObject.put("deviceModel", DeviceInfo.getDeviceModel());
            jsonObject.put("macAddress", DeviceInfo.getMacAddress(SdkManager.getInstance().getContext()));
            jsonObject.put("osVersion", DeviceInfo.getOsVersion());
            jsonObject.put("sdkVersion", "2.1.1");
            jsonObject.put("gameVersion", AppUtils.getVersionName(SdkManager.getInstance().getContext()));
            jsonObject.put("bundleId", AppUtils.getPackageName());
            jsonObject.put("wifiSsid", DeviceInfo.getWifiSsid(SdkManager.getInstance().getContext()));
            String body = jsonObject.toString();
            Bundle params = new Bundle();
            params.putString("data", body);
            // Signature is the md5Upper of the JSON body with SGVar.signKey appended; only "data"
            // and "sign" are sent, not the key.
            params.putString("sign", AppUtils.md5Upper(new StringBuilder().append(body).append(SGVar.signKey).toString()));
            new HttpClient().postAsync(UrlConfig.platformUidUrl, params, new SGHttpRequestDelegate()
            {
                public void onComplete(JsonCheckedResponse ckres1)
                {
                    JsonResponse jsp = (new JsonResponse()).parse(ckres1.getBody());
                    if (jsp.isSuccess())
                    {
                        String platformId = jsp.getString("pid");
                        if (!TextUtils.isEmpty(platformId))
                        {
                            try
                            {
                                // The app's own folder: other apps can neither read nor replace the ids.
                                String xPath = SdkManager.getInstance().getContext().getFilesDir().toString();
                                File dirFile = new File((new StringBuilder()).append(xPath).append("/").append("pelritec").toString());
                                if (!dirFile.exists())
                                {
                                    dirFile.mkdirs();
                                }
                                List pids = new ArrayList();
                                // The file name is the md5Upper of "cid" plus ".txt", so every
                                // call reads and appends to the same file.
                                File sidFile = new File(dirFile, (new StringBuilder()).append(AppUtils.md5Upper("cid")).append(".txt").toString());
                                if (!sidFile.exists())
                                {
                                    sidFile.createNewFile();
                                } else
                                {
                                    FileReader fbr = new FileReader(sidFile);
                                    BufferedReader rd = new BufferedReader(fbr);
                                    String sid;
                                    // Reading stops at end of file or at the first empty line, so
                                    // lines after a blank one are not loaded.
                                    while (!TextUtils.isEmpty(sid = rd.readLine()))
                                    {
                                        pids.add(sid);
                                    }
                                    rd.close();
                                    fbr.close();
                                }
                                StringBuilder builder = new StringBuilder();
                                builder.append(platformId).
                                    append("_").append("mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
                                // Stored value is the md5Upper of pid, "_" and the platform name;
                                // for example, pid 42 on channel ABC hashes "42_abc".
                                String cid = AppUtils.md5Upper(builder.toString());
                                // Appends only when the hash is not already listed, so repeated
                                // calls with the same pid and platform leave a single line.
                                if (!pids.contains(cid))
                                {
                                    FileWriter fwt = new FileWriter(sidFile, true);
                                    BufferedWriter wd = new BufferedWriter(fwt);
                                    wd.write(cid);
                                    wd.newLine();
                                    wd.close();
                                    fwt.close();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks switchUrl to check a token for the current user: accessToken is sent as "uid" and
     * codeId as "platform", along with the user's open id. The delegate gets 1000 with an "isOk"
     * bundle only when the reply succeeds and carries a non-empty isOk. An empty isOk, a failed
     * reply or an exception while building the request all give -990000.
     */
    public void verifyUser(String accessToken, String codeId, String productId, final SGCommonResult _delegate)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", codeId);
            jsonObject.put("game", productId);
            jsonObject.put("uid", accessToken);
            jsonObject.put("openid", SGVar.meUser.getOpenId());
            String body = jsonObject.toString();
            Bundle params = new Bundle();
            params.putString("data", body);
            params.putString("sign", AppUtils.md5Upper(new StringBuilder().append(body).append(SGVar.signKey).toString()));
            new HttpClient().postAsync(UrlConfig.switchUrl, params, new SGHttpRequestDelegate()
            {
                public void onComplete(JsonCheckedResponse ckres)
                {
                    JsonResponse jsp = (new JsonResponse()).parse(ckres.getBody());
                    if (jsp.isSuccess())
                    {
                        String isOk = jsp.getString("isOk");
                        if (TextUtils.isEmpty(isOk))
                        {
                            _delegate.onComplete(SGResult.withCode(-990000));
                        } else
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("isOk", isOk);
                            _delegate.onComplete(SGResult.withCode(1000), bundle);
                        }
                    } else
                    {
                        _delegate.onComplete(SGResult.withCode(-990000));
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            _delegate.onComplete(SGResult.withCode(-990000));
        }
    }

    /**
     * Looks up the platform key for this channel and game. Unlike the other requests, "platform"
     * here is sent as the md5Upper of the platform name. Success needs a non-empty "platform" in
     * the reply; "server" is copied into the bundle only when present.
     */
    public void queryPlatformInfo(final SGCommonResult _delegate)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            String platform = AppUtils.md5Upper("mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
            jsonObject.put("platform", platform);
            jsonObject.put("game", SGVar.productId);
            String body = jsonObject.toString();
            Bundle params = new Bundle();
            params.putString("data", body);
            params.putString("sign", AppUtils.md5Upper(new StringBuilder().append(body).append(SGVar.signKey).toString()));
            new HttpClient().postAsync(UrlConfig.platformKeyUrl, params, new SGHttpRequestDelegate()
            {

                public void onComplete(JsonCheckedResponse ckres)
                {
                    JsonResponse jsp = (new JsonResponse()).parse(ckres.getBody());
                    if (jsp.isSuccess())
                    {
                        String platformKey = jsp.getString("platform");
                        String server = jsp.getString("server");
                        if (TextUtils.isEmpty(platformKey))
                        {
                            _delegate.onComplete(SGResult.withCode(-990000));
                        } else
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("platform", platformKey);
                            if (!TextUtils.isEmpty(server))
                            {
                                bundle.putString("server", server);
                            }
                            _delegate.onComplete(SGResult.withCode(1000), bundle);
                        }
                    } else
                    {
                        _delegate.onComplete(SGResult.withCode(-990000));
                    }
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            _delegate.onComplete(SGResult.withCode(-990000));
        }
    }

    /**
     * Asks versionUrl whether a newer build exists and passes an UpdateInfo to the callback when
     * one is given; the callback is called on both parse success and parse failure.
     */
    public void checkUpdate(String productId, String codeId, String versionCode, final SGUpdateCallBackInf updateCallBack)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // A JSONException here leaves the remaining fields out, but the request is still sent;
            // a null codeId throws NullPointerException, which the catch below does not take, so
            // nothing is sent.
            jsonObject.put("platform", "mengbao".equals(codeId) ? SGVar.partner : codeId.toLowerCase(Locale.ENGLISH));
            jsonObject.put("game", productId);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("orientation", SGVar.orientation);
            jsonObject.put("adChannelId", SGVar.advertiseId);
            jsonObject.put("adChannelChildId", SGVar.adChannelChildId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        Bundle params = new Bundle();
        params.putString("data", body);
        params.putString("sign", AppUtils.md5Upper(new StringBuilder().append(body).append(SGVar.signKey).toString()));
        new HttpClient().postAsync(UrlConfig.versionUrl, params, new SGHttpRequestDelegate()
        {
            public void onComplete(JsonCheckedResponse ckres)
            {
                UpdateInfo updateInfo = new UpdateInfo();
                JSONObject jsonobject = null;
                try
                {
                    // Reads toUpdate, versionCode, downloadUrl and at from the reply's "data"
                    // object. If any of them is missing, the catch forces update to false and
                    // keeps whatever fields were set before the failure.
                    jsonobject = new JSONObject(ckres.getBody());
                    JSONObject jsonObject = jsonobject.getJSONObject("data");
                    updateInfo.setUpdate(jsonObject.getBoolean("toUpdate"));
                    updateInfo.setCode(jsonObject.getString("versionCode"));
                    updateInfo.setUrl(jsonObject.getString("downloadUrl"));
                    updateInfo.setAt(jsonObject.getString("at"));
                }
                catch (JSONException e)
                {
                    updateInfo.setUpdate(false);
                    e.printStackTrace();
                }
                if (updateCallBack != null)
                {
                    updateCallBack.onResult(updateInfo);
                }
            }

        });
    }

    /**
     * Creates a pay order at orderUrl. The platform name comes from accessToken, codeId becomes
     * "channelParam", productId becomes "goodsId", serverid becomes "payExt" and openId becomes
     * "uid"; game and zone come from SGVar, not from the arguments.
     */
    public void submitPayOrder(final Context act, String openId, String accessToken, String codeId, String productId, int amount, String serverid, String productName,
                        String gameuid, final SGCommonResult _delegate)
    {

        // Starts from a copy of SGVar.extBundle, so its extra fields are sent too, and any of them
        // sharing a key with a put below is overwritten.
        Bundle bundle = new Bundle(SGVar.extBundle);
        final String platform = "mengbao".equals(accessToken) ? SGVar.partner : accessToken.toLowerCase(Locale.ENGLISH);
        final String game = SGVar.productId;
        final String zone = SGVar.serverId;
        bundle.putString("platform", platform);
        bundle.putString("game", game);
        bundle.putString("zone", zone);
        bundle.putString("channelParam", codeId == null ? "" : codeId);
        bundle.putInt("amount", amount);
        bundle.putString("uid", openId);
        bundle.putString("goodsId", productId);
        bundle.putString("payExt", serverid);
        final String timestamp = AppUtils.currentTimestamp();
        bundle.putString("time", timestamp);
        bundle.putString("apiVersion", "2.1.1");
        bundle.putString("adId", SGVar.advertiseId);
        bundle.putString("adCid", SGVar.adChannelChildId);
        bundle.putString("ip", DeviceInfo.getIp(true));
        bundle.putString("deviceType", "1");
        bundle.putString("deviceModel", DeviceInfo.getDeviceModel());
        bundle.putString("macAddress", DeviceInfo.getMacAddress(act));
        bundle.putString("deviceId", DeviceInfo.getDeviceId(act));
        bundle.putString("osVersion", DeviceInfo.getOsVersion());
        bundle.putString("sdkVersion", "2.1.1");
        bundle.putString("gameVersion", AppUtils.getVersionName(act));
        bundle.putString("bundleId", AppUtils.getPackageName());
        bundle.putString("is_debug", SGVar.enableDebug ? "1" : "0");
        bundle.putString("imei", DeviceInfo.getImei(act));
        bundle.putString("roleId", SGVar.meUser.getRoleGameUid());
        bundle.putString("roleName", SGVar.meUser.getRoleGameName());
        bundle.putString("serverId", SGVar.serverId);
        bundle.putString("serverName", SGVar.serverName);
        // A non-empty gameuid only adds "flag" set to the platform name; gameuid itself is not
        // sent.
        if (!TextUtils.isEmpty(gameuid))
        {
            bundle.putString("flag", platform);
        }
        // Signature is the md5Upper of platform, game, zone, amount, uid, channel parameter, time
        // and productName joined with no separators. productName takes part in the signature but
        // is not a field of the request, and SGVar.signKey is not used.
        StringBuilder builder = new StringBuilder();
        builder.append(platform).
            append(game).
            append(zone).
            append(amount).
            append(openId).
            append(codeId == null ? "" : codeId).
            append(timestamp).
            append(productName);
        final String sign = AppUtils.md5Upper(builder.toString());
        bundle.putString("sign", sign);

        new HttpClient().postAsync(UrlConfig.orderUrl, bundle, new SGHttpRequestDelegate()
        {

            public void onComplete(JsonCheckedResponse ckres)
            {
                JsonResponse jsp = (new JsonResponse()).parse(ckres.getBody());
                SGResult result;
                Bundle resultBundle = new Bundle();
                // Success gives 1000 with "orderId" and "channelRet"; failure gives -991018 with
                // the server's message and an empty bundle. A null delegate drops the result.
                if (jsp.isSuccess())
                {
                    resultBundle.putString("orderId", jsp.getString("orderid"));
                    resultBundle.putString("channelRet", jsp.getString("channelRet"));
                    result = new SGResult(1000, "success");
                } else
                {
                    result = new SGResult(-991018, jsp.getResult().getMsg());
                }
                if (_delegate != null)
                {
                    _delegate.onComplete(result, resultBundle);
                }
            }

        });
    }

    /**
     * Stores the server id that submitPayOrder later sends as "zone" and "serverId", and reports
     * 1000 at once; _delegate must not be null.
     */
    public void setServerId(String serverId, SGCommonResult _delegate)
    {
        SGVar.serverId = serverId;
        _delegate.onComplete(new SGResult(1000));
    }

    /**
     * Handles only "reportRegister" and "reportAmount", and only when the current user has a
     * non-empty uid. Other events, a null context or an empty event return without sending
     * anything.
     */
    public void reportEvent(final Context act, String event, Map<String, String> map)
    {
        if (act == null)
        {
            return;
        }
        if (!TextUtils.isEmpty(event))
        {
            if ("reportRegister".equals(event) ||
                "reportAmount".equals(event))
            {
                String uid = SGVar.meUser.getUid();
                if (!TextUtils.isEmpty(uid))
                {
                    if ("reportRegister".equals(event))
                    {
                        // A register event already confirmed for this uid is not sent again;
                        // confirmation is stored in "logEventPref" under the md5Upper of the uid.
                        SharedPreferences preferences = act.getApplicationContext().getSharedPreferences("logEventPref", 0);
                        boolean isReport = preferences.getBoolean(AppUtils.md5Upper(uid), false);
                        if (isReport)
                        {
                            return;
                        }
                    }
                    try
                    {
                        String d = DeviceInfo.getDeviceId(act);
                        String m = DeviceInfo.getMacAddress(act);
                        String imei = DeviceInfo.getImei(act);
                        Bundle bundle = new Bundle();
                        bundle.putString("action", event);
                        bundle.putString("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
                        bundle.putString("game", SGVar.productId);
                        // Empty device and ad values are sent as "0" rather than left out.
                        bundle.putString("adId", TextUtils.isEmpty(SGVar.advertiseId) ? "0" : SGVar.advertiseId);
                        bundle.putString("adCId", TextUtils.isEmpty(SGVar.adChannelChildId) ? "0" : SGVar.adChannelChildId);
                        bundle.putString("d", TextUtils.isEmpty(d) ? "0" : d);
                        bundle.putString("m", TextUtils.isEmpty(m) ? "0" : m);
                        bundle.putString("imei", TextUtils.isEmpty(imei) ? "0" : imei);
                        bundle.putString("uid", uid);
                        // Map entries go in after the base fields, so a key such as "platform" or
                        // "uid" in the map replaces the computed value; empty or null map values
                        // also become "0".
                        if (map != null && map.size() > 0)
                        {
                            for (String key : map.keySet())
                            {
                                String value = map.get(key);
                                bundle.putString(key, TextUtils.isEmpty(value) ? "0" : value);
                            }
                        }
                        if ("reportRegister".equals(event))
                        {
                            reportRegister(act, bundle, uid);
                        }else if ("reportAmount".equals(event))
                        {
                            // Because empty map values were already turned into "0", an amount
                            // report is scheduled exactly when the map has an "o" key; the first
                            // attempt waits 10 seconds.
                            String os = bundle.getString("o");
                            if (!TextUtils.isEmpty(os))
                            {
                                scheduleReport(act, bundle, 10000L);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /**
     * Starts the register report at attempt 1.
     */
    public final void reportRegister(Context act, Bundle bundle, String uid)
    {
        reportRegisterRetry(act, bundle, uid, 1);
    }

    /**
     * Runs only for counts 1 to 3, so a reply that keeps failing gives at most three sends, each
     * retried at once with no delay. The bundle is reused, with "t" and "sign" rewritten on each
     * attempt.
     */
    public final void reportRegisterRetry(final Context act, final Bundle bundle, final String uid, final int cout)
    {
        if (act == null || bundle == null || bundle.size() == 0)
        {
            return;
        }
        if (cout <= 0 || cout > 3)
        {
            return;
        }
        System.out.println("register:" + cout);
        try
        {
            String t = AppUtils.currentTimestamp();
            bundle.putString("t", t);
            List<String> keys = new ArrayList<String>();
            for (String key : bundle.keySet())
            {
                // The previous attempt's "sign" is skipped so it is not hashed into the new one.
                if ("sign".equals(key))
                {
                    continue;
                }
                keys.add(key);
            }
            Collections.sort(keys);
            // sign = hash of the sorted "key=value&..." pairs followed by the hashed timestamp
            StringBuilder builder = new StringBuilder();
            for (String key : keys)
            {
                builder.append(key).append("=").append(bundle.getString(key)).append("&");
            }
            builder.deleteCharAt(builder.length() - 1).append(AppUtils.md5Upper(t));
            bundle.putString("sign", AppUtils.md5Upper(builder.toString()));
            new HttpClient().postAsync(UrlConfig.reportUrl, bundle, new SGHttpRequestDelegate()
            {

                public void onComplete(JsonCheckedResponse ckres)
                {
                    System.out.println(ckres.getBody());
                    JsonResponse jsp = (new JsonResponse()).parse(ckres.getBody());
                    if (jsp.isSuccess())
                    {
                        boolean needReport = jsp.getBoolean("needReport");
                        // A successful reply with needReport false marks the uid as reported right
                        // away, so later reportEvent calls skip it.
                        if (!needReport)
                        {
                            SharedPreferences preferences = act.getApplicationContext().getSharedPreferences("logEventPref", 0);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(AppUtils.md5Upper(uid), true);
                            editor.apply();
                            return;
                        }
                        // With needReport true, only regStatus 1 marks the uid, on the main
                        // thread. Any other status leaves the uid unmarked and is not retried, so
                        // a later reportRegister event sends again.
                        int regStatus = jsp.getInt("regStatus");
                        if (regStatus == 1)
                        {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    SharedPreferences preferences = act.getApplicationContext().getSharedPreferences("logEventPref", 0);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putBoolean(AppUtils.md5Upper(uid), true);
                                    editor.apply();
                                    System.out.println("register success");
                                }
                            });
                        }

                    } else
                    {
                        reportRegisterRetry(act, bundle, uid, cout + 1);
                    }
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts an amount report at attempt 1 after delTime milliseconds.
     */
    public final void scheduleReport(final Context act, Bundle bundle, long delTime)
    {
        scheduleReportRetry(act, bundle, delTime, 1);
    }

    /**
     * Accepts counts 1 to 5, so an amount report is tried at most five times. Each attempt is
     * posted to the main looper and runs after delTime, which ReportResponseDelegate sets to 10000
     * ms for retries.
     */
    public final void scheduleReportRetry(final Context act, final Bundle bundle, final long delTime, final int cout)
    {
        if (act == null || bundle == null || bundle.size() == 0)
        {
            return;
        }
        if (cout <= 0 || cout > 5)
        {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new ReportRetryTask(this, cout, bundle, act), delTime);
    }

    /**
     * Holds the shared instance, created on the holder's first use through getInstance.
     */
    public static class InstanceHolder
    {
        public static final SdkApi instance = new SdkApi();

        public static SdkApi get()
        {
            return instance;
        }
    }
}
