/*
 * Channel user contract covering login, logout, account switching, the user center, role creation,
 * level-up and reporting, extra data and the floating menu.
 */
package com.pelritec.game.interf;

import android.app.Activity;
import android.os.Bundle;

import com.pelritec.game.model.SGRoleParam;

import java.util.Map;

/**
 * 渠道用户管理接口
 */
public interface SGUserManagerInf {

	public void login(Activity activity, Bundle loginParam);

	public void logout(Activity activity, Bundle logoutParam);

	/**
	 * Capability check paired with changeAccount, as isHasUserCenter is with userCenter.
	 */
	public boolean isSupportChangeAccount();

	public void changeAccount(Activity activity, Bundle gameData);

	public boolean isHasUserCenter();

	public void userCenter(Activity activity);

	public void setUserListener(Activity activity, SGUserListenerInf listener);

	public void submitExtendData(Activity activity, Bundle extendData);

	public void roleCreate(Activity activity, SGRoleParam roleParam);

	/**
	 * Overloads with extendData pass extra string pairs besides the role parameters; roleUpgrade
	 * has the same pair.
	 */
	public void roleCreate(Activity activity, SGRoleParam roleParam, Map<String, String> extendData);

	public void roleUpgrade(Activity activity, SGRoleParam roleParam);

	public void roleUpgrade(Activity activity, SGRoleParam roleParam, Map<String, String> extendData);

	public void reportOptData(Activity activity, SGRoleParam roleParam);

	public void showFloatMenu(Activity activity);

	public void hideFloatMenu(Activity activity);

	public void showProhibit(Activity activity);
}
