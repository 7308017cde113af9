/*
 * Builds the statistics user once and caches it, keeping the user id and last app version in
 * preferences so later runs can tell new, returning and upgraded users apart.
 */
package android.support.v4;

import android.content.Context;

/**
 * 统计用户记录(StatUser)的维护: 用户id首次生成后保存, 用户类型platform为
 * 0新用户, 1老用户, 2升级了应用版本的用户
 */
public class StatUserManager {

    public static StatUserManager instance = null;

    public Context context;

    public StatUser user = null;

    /**
     * The first caller's context makes the instance; buildStatUser still reads preferences through
     * the context passed to it.
     */
    public static synchronized StatUserManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatUserManager(context);
        }
        return instance;
    }

    public StatUserManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized StatUser buildStatUser(Context context) {
        if (user != null) {
            return user;
        }
        String appVersion = DeviceUtils.getAppVersion(context);
        String uid = PreferenceHelper.getString(context, "stat.user.uid", "");
        String lastVersion = PreferenceHelper.getString(context, "stat.user.av", "");
        int userType = 1;
        // An empty stored id means first run: a new id is saved and the type is 0.
        if (uid.length() == 0) {
            uid = CommonUtils.createUserId(context);
            PreferenceHelper.putString(context, "stat.user.uid", uid);
            userType = 0;
        } else if (appVersion != null && !appVersion.equals(lastVersion)) {
            userType = 2;
        }
        if (appVersion != null) {
            PreferenceHelper.putString(context, "stat.user.av", appVersion);
        }
        user = new StatUser(uid, CommonUtils.createMerchantCode(context), userType);
        user.machineId = StatConfig.getMid(context);
        user.timestamp = System.currentTimeMillis() / 1000;
        return user;
    }
}
