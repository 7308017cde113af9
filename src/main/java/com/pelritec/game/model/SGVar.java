/*
 * Keeps the SDK's process-wide state in static fields that any code may read or overwrite, and
 * clear resets only part of that state.
 */
package com.pelritec.game.model;

import android.os.Bundle;
import android.support.v4.RoleDetail;

/**
 * 以一些游戏报的参数都保存在此文件中
 *
 */
public class SGVar {
	/**
	 * 渠道配置参数
	 */
	public static Bundle extBundle=new Bundle();
	/**
	 * 默认渠道
	 */
	public static String location = "";

	// 商品标识
	public static String productId = "";
	// 广告表示
	public static String advertiseId = "0";
	// 子广告标识
	public static String adChannelChildId = "0";

	/********************** 服务器参数 *****************/
	// 游戏服务端参数
	// 当前选中的服务
	public static String serverId = "";
	// 渠道所需要的参数
	public static String channel = "";
	/**
	 * clear swaps in a new Bundle here, so a reference taken earlier keeps its old entries.
	 */
	public static Bundle snsChannelParameter = new Bundle();
	/********************** 服务器参数 *****************/

	/********************** GSDK SDK 参数 *****************/
	// 主游戏SDK是否已经初始化完成
	public static boolean platformHasInit = false;
	// 游戏不需要服务器不走渠道是否已经完成初始化
	public static boolean serverHasInit = false;

	// 渠道内部保存的用户信息
	public static RoleDetail meUser = new RoleDetail();

	// 是否支持debug渠道
	public static boolean enableDebug = false;
	// 统计渠道
	public static String dataAnaChannel = "";

	// 该设备上一次提交的订单
	public static String orderID = "";

	/**
	 * clear leaves these untouched, along with platformHasInit, orderID, the ad ids, gameConfig,
	 * signKey, version, partner, orientation and isSupportLogout.
	 */
	public static String productName = "";
	public static String serverName = "";
	public static String coinName = "";

	// facebook id
	public static String facebookAppId = "";
	
	// 横竖屏方向
	public static int orientation = 2;



	/********************** GSDK SDK 参数 *****************/

	public static SGGameConfig gameConfig = new SGGameConfig();
	// 签名KEY
	public static String signKey = "";
	// GSDK版本号
	public static String version = "";
	//支付合作者ID
	public static String partner = "";


	/**
	 * 是否支持登出的渠道
	 */
	public static boolean isSupportLogout = true;

	public static void clear() {
		location = "";
		productId = "";
		serverId = "";
		snsChannelParameter = new Bundle();
		serverHasInit = false;
		// A new RoleDetail replaces the old one, so a user object fetched earlier is not reset.
		meUser = new RoleDetail();

		enableDebug = false;// 是否开启debug
		channel = "";// 子渠道清除
		// Unlike snsChannelParameter, extBundle is emptied in place, so every holder of this same
		// Bundle sees it empty.
		extBundle.clear();
	}
}
