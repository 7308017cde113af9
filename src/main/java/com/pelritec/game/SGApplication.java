/*
 * Turns reporting on or off at startup based on manifest metadata. Reporting is enabled and
 * initTouTiaoSDK is called only when the name and channel entries are non-empty and the aid is
 * nonzero. It is disabled when any of these is missing or the package lookup fails.
 */
package com.pelritec.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.OaidApplication;
import android.text.TextUtils;

import com.pelritec.sdk.utils.PelriTecTouTiaoUtils;

public class SGApplication extends OaidApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {//获取AppId
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // With no metadata at all, neither setReportEnabled nor the SDK init is called.
            if (appInfo.metaData != null) {
                // 获取appname
                String appName = appInfo.metaData.getString("tAppName");

                // 获取channel
                String appChannel = appInfo.metaData.getString("tAppchannel");

                //获取aid
                int appAid = appInfo.metaData.getInt("tAppAid");

                // Bundle.getInt returns 0 when tAppAid is absent or not stored as an int, so the
                // zero check also catches a missing aid; for example, an aid stored as a string
                // reads as 0 and turns reporting off.
                if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appChannel) || appAid == 0) {
                    //当上报数据缺失时，不上报
                    PelriTecTouTiaoUtils.setReportEnabled(false);
                    // Returning here skips initTouTiaoSDK, so the SDK is never started without all
                    // three values.
                    return;
                }
                PelriTecTouTiaoUtils.setReportEnabled(true);
                PelriTecTouTiaoUtils.initTouTiaoSDK(getApplicationContext(), appName, appChannel, appAid);
            }
        } catch (PackageManager.NameNotFoundException e) {
           //获取信息异常时，不上报子包数据
            PelriTecTouTiaoUtils.setReportEnabled(false);
            // Only the lookup failure is caught here; reporting stays disabled and startup
            // continues.
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
