package com.pelritec.game.interf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.RoleDetail;

/**
 * Contract each channel proxy implements, so the game calls one API whatever the channel. The
 * lifecycle methods mirror the host Activity callbacks of the same name. Exit, pay, update check,
 * report and role calls all return void, so their results come back only through the callback
 * argument. userCenter is the only method returning a result directly.
 */
public interface SGGameProxyBaseInf {

	/**
	 * Activity onCreate
	 */
	public void onCreate(Activity activity);


	/**
	 * Activity onRestart
	 */
	public void onRestart(Activity activity);

	/**
	 * Activity onStop
	 */
	public void onStop(Activity activity);
	/**
	 * Activity onDestroy
	 */
	public void onDestroy(Activity activity);

	/**
	 * Activity onActivityResult
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * Activity onNewIntent
	 */
	public void onNewIntent(Intent intent);


	/**
	 * Activity onPause
	 */
	public void onPause(Activity activity);

	/**
	 * Activity onResume
	 */
	public void onResume(Activity activity);

	/**
	 * 应用的Application oncreate
	 */
	public void applicationInit(Activity activity);

	/**
	 * 应用的Application onTerminate
	 */
	public void applicationDestroy(Activity activity);

	/**
	 * 显示悬浮菜单
	 */
	public void showFloatMenu(Activity activity);

	/**
	 * 隐藏悬浮菜单
	 */
	public void hideFloatMenu(Activity activity);

	/**
	 * 进入用户中心
	 */
	public boolean userCenter(Activity activity);

	/**
	 * 渠道监听
	 */
	public void setUserListener(Activity activity,SGUserListenerInf gUserListenerInf);

	/**
	 * 用户登录
	 * @param bundle
	 */
	public void login(Activity activity,Bundle bundle);

	/**
	 * 用户登出
	 */
	public void logout(Activity activity,Bundle args);

	/**
	 * 用户退出游戏
	 */
	public void exit(Activity activity,SGExitCallbackInf callbackInf);

	/**
	 * 固定面值充值
	 */
	public void payFixed(Context context, String orderId, String productDesc, int totalPrice, int amount, String playerId,SGPayCallBackInf sgPayCallBackInf);

	/**
	 * 非固定面值充值
	 */
	public void payUnFixed(Context context, String orderId, String productDesc, int totalPrice, int amount, String playerId,SGPayCallBackInf sgPayCallBackInf);

	/**
	 * Unlike the other calls that involve a flow, this takes no callback, so the caller gets no
	 * result back.
	 */
	public void showProhibit(Activity activity);

	/**
	 * 获取渠道用户凭证
	 */
	public RoleDetail getUser();

	/**
	 * 接入更新接口
	 */
	public void checkVersionUpdate(Activity activity,SGUpdateCallBackInf updateCheckUtilInf);

	/**
	 * 上报数上接口
	 */
	public void reportOptData(final Activity activity, final String referaer_type, final String optType, final String extData, final String oldRoleId, final String uid, final String serverId,SGReportDataBackInf dataBackInf);

	/**
	 * 通用创建角色
	 *
	 * @param activity
	 * @param roleId 游戏角色ID
	 * @param rolename 角色名
	 * @param roleLevel 角色等级
	 * @param callBack 回调接口
	 */
	public void createRole(Activity activity,String roleId,String rolename,String roleLevel,SGRoleOptCallBackInf callBack);

	/**
	 * 通用 升级 提交角色
	 *
	 * @param activity
	 * @param roleId 游戏角色id
	 * @param rolename 角色名
	 * @param roleLevel 角色等级
	 * @param rolePre 角色级别
	 * @param callBack 回调接口
	 */
	public void upgradeRole(Activity activity,String roleId,String rolename,String roleLevel,String rolePre,SGRoleOptCallBackInf callBack);


	/**
	 * gSDK提供设置的角色名称
	 */
	public void setUserRoleName(String userRoleName);
	/**
	 * gSDK提供设置的角色ID
	 */
	public void setUserRoleId(String userRoleId);

	/**
	 * gSDK提供设置的角色等级
	 */
	public void setUserRoleLevel(String userRoleLevel);

}
