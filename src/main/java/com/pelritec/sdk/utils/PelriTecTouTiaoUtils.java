/*
 * Wraps the ByteDance AppLog SDK. initTouTiaoSDK configures and starts AppLog, and the up methods
 * forward register, purchase and level events to GameReportHelper, each only while reportEnabled
 * is true.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

public class PelriTecTouTiaoUtils {

	/**
	 * Gates every report and the AppLog init. Call setReportEnabled before initTouTiaoSDK, because
	 * turning it off later leaves AppLog already initialized.
	 */
	public static boolean reportEnabled = true;
	
	public static void setReportEnabled(boolean isReport)
	{
		reportEnabled = isReport;
	}

	public static void initTouTiaoSDK(Context mContext, String appName, String channel, int appId){
        if(reportEnabled)
        {
        	// The int app id goes to InitConfig as its decimal string, so 1234 becomes "1234",
        	// with channel as the second argument.
        	InitConfig config = new InitConfig(Integer.toString(appId), channel);
	        config.setUriConfig(0);
	        config.setEnablePlay(true);
            // AppLog's own logging is switched off before init runs.
            AppLog.setEnableLog(false);
	        AppLog.init(mContext, config);

        }
	}

	public static void upRegister(String register_type, boolean is_success){
		if(reportEnabled)
		{
			GameReportHelper.onEventRegister(register_type, is_success);
		}
	}

	public static void upMoney(String content_type,String content_name,String content_id,int content_num, String payment_channel, String currency, boolean is_success, int currency_amount) {
		if(reportEnabled)
		{
			GameReportHelper.onEventPurchase(content_type,content_name,content_id,content_num,payment_channel,currency,is_success,currency_amount);
		}
	}

	public static void upLevel(int level) {
		if(reportEnabled)
		{
             GameReportHelper.onEventUpdateLevel(level);
		}
	}

    /**
     * Unlike the other methods, this one does not check reportEnabled, so it reaches AppLog even
     * when reporting is off.
     */
    public static void setUniqueID(String uniqueID) {
        AppLog.setUserUniqueID(uniqueID);
    }
	
}
