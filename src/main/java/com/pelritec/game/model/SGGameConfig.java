/*
 * Holds one game's channel setup as plain mutable fields with getters and setters, with no
 * validation anywhere; strings default to empty, supportLogout to true, debugState to false and
 * orientation to 2.
 */
package com.pelritec.game.model;

import android.os.Bundle;

/**
 * GSDK渠道游戏接入配置类
 * 
 *
 */
public class SGGameConfig
{
	// 签名
	public String signKey = "";
	// 渠道标志
	public String location = "";
	public String productId = "";
	// 广告标识
	public String advertiseId="";

	/**
	 * 游戏渠道需要支持登出功能
	 */
	public boolean supportLogout = true;
	// 是不是Debug版本
	public boolean debugState = false;
	
	// 设置横竖屏的属性
	public int orientation = 2;

	/**
	 * Starts as an empty Bundle, so getChannelParameter returns null only after
	 * setChannelParameter was given null.
	 */
	public Bundle channelParameter = new Bundle();
	
	// 游戏使用的统计渠道
	public String channelAnaDataKey = "";
	
	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
	
	public String getAdvertiseId() {
		return advertiseId;
	}

	public void setAdvertiseId(String advertiseId) {
		this.advertiseId = advertiseId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public boolean isDebugState() {
		return debugState;
	}

	public void setDebugState(boolean debugState) {
		this.debugState = debugState;
	}

	/**
	 * Returns the held Bundle itself, so entries put into the result change this config too.
	 */
	public Bundle getChannelParameter() {
		return channelParameter;
	}

	/**
	 * Keeps the passed reference, replacing the previous Bundle rather than merging entries into
	 * it.
	 */
	public void setChannelParameter(Bundle channelParameter) {
		this.channelParameter = channelParameter;
	}
	
	/**
	 * The lower-case spelling of getorientation and setorientation is part of the name callers
	 * must use.
	 */
	public int getorientation() {
		return orientation;
	}

	public void setorientation(int orientation) {
		this.orientation = orientation;
	}

	public String getChannelAnaDataKey() {
		return channelAnaDataKey;
	}

	public void setChannelAnaDataKey(String channelAnaDataKey) {
		this.channelAnaDataKey = channelAnaDataKey;
	}

	public boolean isSupportLogout() {
		return supportLogout;
	}

	public void setSupportLogout(boolean isSupportLogout) {
		this.supportLogout = isSupportLogout;
	}
}
