/*
 * Holds analytics settings in static fields and applies configuration sent by the server.
 * applyRemoteConfig routes the two config-type keys to applyConfigObject and "rs" to the report
 * strategy. applyConfigObject fills a JsonBuffer; when the version changes it notifies
 * EventReporter and, for the ipConfig type, reapplies the strategy and the hibernate and kill
 * rules. applyConfig then stores the buffer. Those rules can switch statistics off through
 * setStatEnabled and record the reason with PreferenceHelper. Most fields are unsynchronised
 * statics shared by every caller.
 */
package android.support.v4;

import android.content.Context;
import android.os.Build;

import com.tencent.wxop.stat.StatReportStrategy;

import java.net.URI;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatConfig
{

    //渠道的相关参数
    public static String installChannel;

    public static String appKey;

    /**
     * Shared logger used by every method in this class.
     */
    public static Logger logger = DeviceUtils.getLogger();

    /**
     * Incoming buffers are routed by comparing their type with the types of commonConfig and
     * ipConfig. applyConfig then replaces whichever of the two matches.
     */
    public static JsonBuffer commonConfig = new JsonBuffer(2);

    public static JsonBuffer ipConfig = new JsonBuffer(1);

    // 发送策略, 默认采用APP启动时发送
    public static StatReportStrategy reportStrategy = StatReportStrategy.APP_LAUNCH;

    public static boolean debugEnabled = false;

    /**
     * Main on/off switch, read through isStatEnabled. disableMta and the timed sleep in
     * applyMatchConfig clear it via setStatEnabled(false).
     */
    public static boolean statEnabled = true;

    /**
     * Millisecond value returned by getSessionTimeout. It is a separate field from
     * sessionTimeoutValue, which getSessionTimeoutValue returns.
     */
    public static int sessionTimeoutMs = 30000;

    public static int maxStoreEvents = 100000;

    public static int sessionTimeoutValue = 30;

    public static int maxSendRetry = 10;

    public static int maxBatchEvents = 100;

    public static int eventLimit = 30;

    public static int maxSendRetryCount = 1;

    /**
     * Preference key under which disableMta stores the version from which statistics are off.
     * applyHibernateConfig also reads it as a JSON key from server config.
     */
    public static String hibernateKey = "__HIBERNATE__";

    /**
     * Preference key for the epoch-millisecond time until which a timed sleep set by
     * applyMatchConfig lasts.
     */
    public static String hibernateTimeKey = "__HIBERNATE__TIME";

    /**
     * JSON key whose string value holds the match rules that applyMatchConfig parses.
     */
    public static String mtaKillKey = "__MTA_KILL__";

    /**
     * Fallback for getAccountId when nothing is stored under its preference key.
     */
    public static String accountId = "";

    /**
     * Default send period in minutes. setSendPeriodMinutes accepts only 1 to 10080.
     */
    public static int sendPeriodMinutes = 180;

    public static boolean ignoreSmsInfo = false;

    public static int eventBatchLimit = 100;

    public static long flushIntervalMs = 10000L;

    public static boolean statServiceEnabled = true;

    public static boolean crashReportEnabled = true;

    /**
     * Kept as the host of statReportUrl by setStatReportUrl. volatile makes a change visible to
     * other threads without locking.
     */
    public static volatile String statDomain = "pingma.qq.com:80";

    public static volatile String statReportUrl = "http://pingma.qq.com:80/mstat/report";

    public static int periodValue = 20;

    // 当前应用的session数目
    public static int sessionCount = 0;

    public static boolean mtaDisabled = false;

    /**
     * Cached by getCustomUid after the first preference read. Null means not yet loaded.
     */
    public static String customUid = null;

    public static ResultListener sendCallback = null;

    public static boolean cacheEnabled = true;

    public static int pendingCount = 0;

    public static long flushTimeoutMs = 10000L;

    public static int maxLogBytes = 512;

    public static LogPrinter customLogger = null;

    public static LogPrinter getCustomLogger()
    {
        return customLogger;
    }

    public static int getMaxBatchEvents()
    {
        return maxBatchEvents;
    }

    public static int getSessionTimeoutValue()
    {
        return sessionTimeoutValue;
    }

    //获得自定义UID
    public static String getCustomUid(Context context) {
        // A null context returns null without reading or filling the cache.
        if (context == null) {
            logger.e("Context for getCustomUid is null.");
            return null;
        }
        // Loaded only once. The default is cached as well, so later calls never read preferences
        // again, even if a uid is stored afterwards.
        if (customUid == null)
        {
            customUid = PreferenceHelper.getString(context, "MTA_CUSTOM_UID", "");
        }
        return customUid;
    }

    //获得自定义属性值
    public static String getCustomProperty(String propertyKey, String defaultValue)
    {
        String result = null;
        // getString throws when the key is absent, so a missing key lands in the catch, logs a
        // warning and returns defaultValue. A present value replaces the default.
        try
        {
            result = ipConfig.content.getString(propertyKey);
            if(result != null)
            {
               defaultValue = result;
            }
        }
        catch (Throwable e)
        {
            logger.w("can't find custom key:" + propertyKey);
        }
        return defaultValue;
    }

    public static synchronized void setMaxStoreEventCount(int count)
    {

    }

    /**
     * 停用MTA, 并保存停用的版本号
     *
     * @param disableMtaFromVersion
     */
    public static void disableMta(long disableMtaFromVersion)
    {
        // Records the version under hibernateKey using EventBatchSender's context, then turns
        // statistics off for this process.
        PreferenceHelper.putLong(EventBatchSender.getContext(), hibernateKey, disableMtaFromVersion);
        // 当前进行停用
        setStatEnabled(false);

        logger.logWarn("MTA is disable for current SDK version");

    }

    /**
     * 应用下发的配置
     *
     * @param context
     * @param config
     */
    public static void applyConfig(Context context, JsonBuffer config) throws JSONException
    {
        // An ipConfig-typed buffer replaces ipConfig, reapplies its "rs" strategy, and passes a
        // non-null "iplist" string to NetworkManager. A commonConfig-typed buffer only replaces
        // commonConfig. Any other type is ignored, and a JSONException from reading iplist reaches
        // the caller.
        if (config.type == ipConfig.type)
        {
            ipConfig = config;
            applyStrategyJson(ipConfig.content);

            // iplist处理
            if (!ipConfig.content.isNull("iplist"))
            {

                String iplist = ipConfig.content.getString("iplist");
                NetworkManager manager = NetworkManager.getInstance(context);
                manager.updateIpList(iplist);
            }

        }
        else if (config.type == commonConfig.type)
        {
            commonConfig = config;
        }

    }

    /**
     * 应用配置信息
     *
     * @param context
     * @param configBuffer
     * @param configContent
     */
    public static void applyConfigObject(Context context, JsonBuffer configBuffer,
                                         JSONObject configContent)
    {
        // Set only when the incoming "v" differs from the buffer's current version, and it gates
        // the notify-and-reapply step below.
        boolean updated = false;
        try
        {
            Iterator<String> it = configContent.keys();
            while (it.hasNext())
            {
                String key = it.next();
                // Keys match case-insensitively and unknown keys are skipped. An empty "c" string
                // leaves the previous content in place.
                if (key.equalsIgnoreCase("v"))
                {
                    int version = configContent.getInt(key);
                    if (configBuffer.version != version)
                    {
                        updated = true;
                    }
                    configBuffer.version = version;

                }
                else if (key.equalsIgnoreCase("c"))
                {
                    String configStr = configContent.getString("c");
                    if (configStr.length() > 0)
                    {
                        configBuffer.content = new JSONObject(configStr);
                    }
                }
                else if (key.equalsIgnoreCase("m"))
                {
                    configBuffer.name = configContent.getString("m");
                }
            }

            // Example: buffer version 3 and incoming v 4 give updated, so EventReporter receives
            // the buffer and, for the ipConfig type, the strategy and hibernate rules are
            // reapplied. With v 3, only the stored fields change.
            if (updated == true)
            {

                final EventReporter reportInstance = EventReporter.getInstance(EventBatchSender.getContext());
                if (reportInstance != null)
                {
                    reportInstance.updateConfig(configBuffer);
                }

                // 只有StatService下发的配置才有此配置
                if (configBuffer.type == StatConfig.ipConfig.type)
                {
                    applyStrategyJson(configBuffer.content);

                    applyHibernateConfig(configBuffer.content);

                }

            }

            // Runs after parsing whether or not the version changed, so the buffer is still
            // routed, and for ipConfig the strategy and iplist are applied again.
            applyConfig(context, configBuffer);

        }
        catch (JSONException ex)
        {
            logger.verboseThrowable(ex);
        }
        catch (Throwable ex)
        {
            // Failures other than JSON ones are also only logged, so a bad config does not reach
            // the caller.
            logger.verboseThrowable(ex);
        }
    }

    public static void setAppKey(Context context, String mtaAppKey)
    {
        // the appKey parameter can not be null or its length cannot be
        // greater than 256 characters.
        if (context == null) {
            logger.e("ctx in StatConfig.setAppKey() is null");
            return;
        }

        // A null key or one longer than 256 characters is logged and rejected, and the previous
        // appKey is kept.
        if ((mtaAppKey == null) || (mtaAppKey.length() > 256))
        {
            logger.e("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
            return;
        }
        appKey = mtaAppKey;
    }

    /**
     * 应用远程下发的配置, 遇到未知的key时停止处理
     *
     * @param configJsonObject
     */
    public static void applyRemoteConfig(Context context, JSONObject configJsonObject)
    {
        try
        {
            Iterator<String> it = configJsonObject.keys();

            // Recognised keys are the decimal type numbers of ipConfig and commonConfig, plus
            // "rs". The first unrecognised key ends the loop, so keys the iterator returns after
            // it are not processed.
            while (it.hasNext())
            {

                String key = it.next();
                if (key.equalsIgnoreCase(Integer.toString(StatConfig.ipConfig.type)))
                {
                    applyConfigObject(context, StatConfig.ipConfig, configJsonObject.getJSONObject(key));
                }
                else if (key.equalsIgnoreCase(Integer.toString(StatConfig.commonConfig.type)))
                {
                    applyConfigObject(context, StatConfig.commonConfig, configJsonObject.getJSONObject(key));
                }
                else if (key.equalsIgnoreCase("rs"))
                {
                    StatReportStrategy statReportStrategy =
                            StatReportStrategy.getStatReportStrategy(configJsonObject.getInt(key));
                    // A null strategy leaves the current one unchanged. This path assigns
                    // reportStrategy directly, so unlike setReportStrategy it does not reset
                    // StatCore.lastPeriodSendTime.
                    if (statReportStrategy != null)
                    {
                        reportStrategy = statReportStrategy;
                        if (isDebugEnabled())
                        {
                            logger.verbose("Change to ReportStrategy:" + statReportStrategy.name());
                        }
                    }

                }
                else
                {
                    break;
                }

            }
        }
        catch (JSONException ex)
        {
            // A malformed value aborts the remaining keys, and whatever was already applied stays.
            logger.verboseThrowable(ex);
        }

    }

    /**
     * 从服务端获取到配置信息后，设定上传策略
     *
     * @param statSendStrategy
     */
    public static void setReportStrategy(StatReportStrategy statSendStrategy)
    {

        reportStrategy = statSendStrategy;

        // Any strategy other than PERIOD resets StatCore.lastPeriodSendTime to 0. Staying on or
        // switching to PERIOD keeps the timestamp.
        if (reportStrategy != StatReportStrategy.PERIOD)
        {
            StatCore.lastPeriodSendTime = 0;
        }
        if (isDebugEnabled())
        {
            logger.verbose("Change to statSendStrategy: " + statSendStrategy);
        }
    }

    /**
     * 设定渠道, 不做长度检查
     *
     * @param mtaChannel
     */
    public static void updateInstallChannel(String mtaChannel)
    {
        StatConfig.installChannel = mtaChannel;
    }

    /**
     * 从服务端配置信息中获取上传策略
     *
     * @param configContent
     */
    public static void applyStrategyJson(JSONObject configContent)
    {
        try
        {
            // getInt throws when "rs" is absent or not numeric; the catch below logs that only in
            // debug mode. A null strategy leaves the current one unchanged.
            StatReportStrategy statReportStrategy =
                    StatReportStrategy.getStatReportStrategy(configContent
                            .getInt("rs"));

            if (statReportStrategy != null)
            {
                setReportStrategy(statReportStrategy);
            }
        }
        catch (JSONException e)
        {
            if (isDebugEnabled())
            {
                logger.i("rs not found.");
            }
        }

    }

    public static void setStatServiceEnabled(boolean enabled)
    {
        statServiceEnabled = enabled;
    }

    /**
     * value在[min, max]区间之内返回true，否则返回false
     */
    public static boolean isInRange(int value, int min, int max)
    {
        // Both bounds are inclusive: isInRange(10080, 1, 10080) is true and isInRange(0, 1, 10080)
        // is false.
        return ((value >= min) && (value <= max));
    }

    /**
     * 判断配置中指定字段的值是否与给定值相同(忽略大小写)
     */
    public static boolean matchesField(JSONObject targetJsonObject, String componentName,
                                       String componentValue)
    {
        // Absent or JSON-null fields never match, and an empty value on either side fails.
        // Example: {"md":"pixel"} matches a local value "PIXEL".
        if (targetJsonObject.isNull(componentName))
        {
            return false;
        }
        String value = targetJsonObject.optString(componentName);
        if (DeviceUtils.isNotEmpty(componentValue) && (DeviceUtils.isNotEmpty(value))
                && (componentValue.equalsIgnoreCase(value)))
        {
            return true;
        }

        return false;
    }

    public static String getMid(Context context)
    {

        // Without a context, "0" is returned instead of the machine id from IdManager.
        return context != null ? IdManager.getInstance(context).getInfo().getMachineId() : "0";

    }

    public static void incrementSessionCount()
    {
        sessionCount++;
    }

    public static void setSessionCount(int count)
    {
        // Negative counts are ignored and the previous count is kept.
        if (count < 0)
        {
            return;
        }
        sessionCount = count;
    }

    public static void applyMatchConfig(Context context, JSONObject configContent)
    {
        try
        {
            // The kill rules arrive as a JSON string nested under mtaKillKey and are parsed into
            // their own object. An empty object returns before any check.
            String cfgKillMta = configContent.optString(mtaKillKey);
            if (DeviceUtils.isNotEmpty(cfgKillMta))
            {
                JSONObject matchJSONObject = null;
                matchJSONObject = new JSONObject(cfgKillMta);

                if (matchJSONObject.length() == 0)
                {
                    return;
                }
                boolean isHitMatch = false;

                // 按分钟数暂时停用
                if (!matchJSONObject.isNull("sm"))
                {
                    // "sm" may be an integer or a numeric string; any other type leaves 0, and
                    // values of 0 or less skip the sleep. A non-numeric string throws
                    // NumberFormatException, which the outer catch handles, and that also abandons
                    // every field check below.
                    Object objValue = matchJSONObject.get("sm");
                    int tempValue = 0;
                    if (objValue instanceof Integer)
                    {
                        tempValue = (Integer)objValue;
                    }
                    else if (objValue instanceof String)
                    {
                        tempValue = Integer.valueOf((String)objValue);
                    }
                    if (tempValue > 0)
                    {
                        if (isDebugEnabled())
                        {
                            logger.i("match sleepTime:" + tempValue + " minutes");
                        }
                        // 当前时间 + N分钟后的时间戳
                        long sleepTimestamp = System.currentTimeMillis() + tempValue * 60L * 1000;
                        // Example: sm 5 stores now plus 5 * 60 * 1000 = 300000 ms. The 60L keeps
                        // the product in long arithmetic.
                        PreferenceHelper.putLong(context, hibernateTimeKey, sleepTimestamp);

                        // 当前停用
                        setStatEnabled(false);

                        logger.logWarn("MTA is disable for current SDK version");
                    }
                }

                // Each field below is compared with a local value through matchesField. A single
                // hit is enough; hits only log here, and the one disable happens at the end.
                if (matchesField(matchJSONObject, "sv", "2.0.4"))
                {
                    isHitMatch = true;
                    logger.i("match sdk version:2.0.4");
                }

                if (matchesField(matchJSONObject, "md", Build.MODEL))
                {
                    isHitMatch = true;
                    logger.i("match MODEL:" + Build.MODEL);
                }

                if (matchesField(matchJSONObject, "av",
                        DeviceUtils.getAppVersion(context)))
                {
                    isHitMatch = true;
                    logger.i("match app version:"
                            + DeviceUtils.getAppVersion(context));
                }

                if (matchesField(matchJSONObject, "mf", Build.MANUFACTURER + ""))
                {
                    isHitMatch = true;
                    logger.i("match MANUFACTURER:" + Build.MANUFACTURER + "");
                }

                if (matchesField(matchJSONObject, "osv", android.os.Build.VERSION.SDK_INT + ""))
                {
                    isHitMatch = true;
                    logger.i("match android SDK version:" + android.os.Build.VERSION.SDK_INT);
                }

                if (matchesField(matchJSONObject, "ov", android.os.Build.VERSION.SDK_INT + ""))
                {
                    isHitMatch = true;
                    logger.i("match android SDK version:" + android.os.Build.VERSION.SDK_INT);
                }

                if (matchesField(matchJSONObject, "ui", EventReporter.getInstance(context).getNetworkManager(context).getImei()))
                {
                    isHitMatch = true;
                    logger.i("match imei:" + EventReporter.getInstance(context).getNetworkManager(context).getImei());
                }

                if (matchesField(matchJSONObject, "mid", getMid(context)))
                {
                    isHitMatch = true;
                    logger.i("match mid:" + getMid(context));
                }
                // Any hit disables statistics and stores the parsed current SDK version under
                // hibernateKey, separately from the timed sleep above.
                if (isHitMatch)
                {
                    disableMta(DeviceUtils.parseVersion("2.0.4"));
                }
            }
        }
        catch (Exception e)
        {
            logger.verboseThrowable(e);
        }

    }

    public static void setInstallChannel(String channel)
    {

        // Channels longer than 128 characters are logged and rejected, keeping the old value. A
        // null channel throws here, whereas updateInstallChannel stores any value.
        if (channel.length() > 128)
        {
            logger.e("the length of installChannel can not exceed the range of 128 bytes.");
            return;
        }

        installChannel = channel;

    }

    /**
     * 当配置的停用版本不低于当前版本时停用MTA
     *
     * @param configContent
     */
    public static void applyHibernateConfig(JSONObject configContent)
    {

        // A null or empty config skips both the match rules and the hibernate check.
        if ((configContent == null) || (configContent.length() == 0))
        {
            return;
        }
        try
        {
            // Match rules run first, so they still apply when hibernateKey is missing and the
            // getString below throws.
            applyMatchConfig(EventBatchSender.getContext(), configContent);

            String hibernateVer = configContent.getString(hibernateKey);

            if (isDebugEnabled())
            {
                logger.verbose("hibernateVer:" + hibernateVer + ", current version:2.0.4");
            }

            long expireTime = DeviceUtils.parseVersion(hibernateVer);
            long currentVer = DeviceUtils.parseVersion("2.0.4");
            // Both versions go through parseVersion. When the configured one is at least the
            // current one, statistics are disabled and the configured value is stored.
            if (currentVer <= expireTime)
            {
                // 当前版本小于等于配置的版本, 直接停用
                disableMta(expireTime);
            }

        }
        catch (JSONException e)
        {
            // A missing hibernateKey is expected here and is only logged verbosely.
            logger.verbose("__HIBERNATE__ not found.");
        }

    }

    /**
     * 设置false，停用StatService
     *
     * @param enabled
     */
    public static void setStatEnabled(boolean enabled)
    {
        // Changes only the in-memory flag. Persisting a disable is left to callers such as
        // disableMta.
        statEnabled = enabled;
        if(statEnabled == false)
        {
            logger.logWarn("!!!!!!MTA StatService has been disabled!!!!!!");
        }
    }

    /**
     * 获得session的数量
     *
     * @return 启动的session数量
     */
    public static int getSessionCount()
    {
        return sessionCount;
    }

    public static String getAccountId(Context context)
    {
        // A value stored under the preference key wins, and accountId is only the fallback.
        return PreferenceHelper.getString(context, "mta.acc.qq", accountId);
    }

    public static void setSendPeriodMinutes(int sendPeriod)
    {
        // 10080 is 7 * 24 * 60 minutes, one week. Out-of-range values are logged and ignored.
        if (!isInRange(sendPeriod, 1, 10080))
        {
            logger.e("setSendPeriodMinutes can not exceed the range of [1, 7*24*60] minutes.");
            return;
        }
        sendPeriodMinutes = sendPeriod;
    }

    /**
     * 配置服务端统计信息的domain
     *
     * @param http 用于统计的服务端的HTTP服务的URL
     */
    public static void setStatReportUrl(String http)
    {
        if ((http == null) || (http.length() == 0))
        {
            logger.e("statReportUrl cannot be null or empty.");
            return;
        }

        statReportUrl = http;

        // The new URL is stored before parsing. If URI parsing fails, the old domain is kept; a
        // URL without a host sets the domain to null.
        try
        {
            statDomain = new URI(statReportUrl).getHost();
        }
        catch (Exception e)
        {
            logger.w(e);
        }

        if (isDebugEnabled())
        {
            logger.i("url:" + statReportUrl + ", domain:" + statDomain);
        }

    }

    public static synchronized String getAppKey()
    {
        return appKey;
    }

    public static synchronized String getInstallChannel()
    {
        return installChannel;
    }

    public static ResultListener getSendCallback()
    {
        return sendCallback;
    }

    public static int getEventLimit()
    {
        return eventLimit;
    }

    public static int getPeriodValue()
    {
        return periodValue;
    }

    public static int getMaxSendRetry()
    {
        return maxSendRetry;
    }

    public static int getMaxStoreEvents()
    {
        return maxStoreEvents;
    }

    public static int getMaxSendRetryCount()
    {
        return maxSendRetryCount;
    }

    public static int getSessionTimeout()
    {
        return sessionTimeoutMs;
    }

    public static int getSendPeriodMinutes()
    {
        return sendPeriodMinutes;
    }

    public static String getStatReportUrl()
    {
        return statReportUrl;
    }

    public static StatReportStrategy getReportStrategy()
    {
        return reportStrategy;
    }

    public static boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    public static boolean isCrashReportEnabled()
    {
        return crashReportEnabled;
    }

    public static boolean isMtaDisabled()
    {
        return mtaDisabled;
    }

    public static boolean isStatEnabled()
    {
        return statEnabled;
    }

}
