/*
 * Hosts a Unity player and bridges it to the SGGameProxy game SDK. onCreate fills an SGGameConfig,
 * initialises the proxy with it, registers userListener, then forwards applicationInit and
 * onCreate; each lifecycle override and onActivityResult also forward to the proxy. The public
 * methods Login, LoginOut, ChangeAccount, SetUid, InitRole and the two pay methods wrap single
 * proxy calls. Login and fixed-pay results flow back to the Unity object _launch through
 * UnitySendMessage. click dispatches test buttons by resource name, and the back key ends the
 * activity through the proxy's exit callbacks.
 */
package com.pelbera.lmqy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pelritec.game.SGGameProxy;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.UpdateInfo;
import com.pelritec.game.utils.SGResourceUtil;
import com.pelritec.sdk.utils.SGUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Holds the message of the most recent successful login; it stays null until the first one and
	 * is read only by the log lines. Inside onActivityResult the name data refers to the Intent
	 * parameter instead.
	 */
	private String data;

	/**
	 * 精灵登录监听 用于接收精灵的登陆回调信息。
	 */
	private SGUserListenerInf userListener = new SGUserListenerInf() {

		@Override
		public void onLogin(SGResult result) {
			// Failed logins are dropped with no message to Unity; on success the message is kept
			// in data and sent to the _launch object's OnLoginBack method.
			if (result.isOK()) {
				data = result.getMsg();
				System.err.println("login data = " + data);
				UnityPlayer.UnitySendMessage("_launch", "OnLoginBack", data);
			}
		}

		@Override
		public void onLogout(SGResult result) {
			if (result.isOK()) {
				System.err.println("logout success");
			} else {
				System.err.println("logout fail");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every setting is applied to the config before initWithConfig receives it.
		SGGameConfig config = new SGGameConfig();
		config.setDebugState(true); // 打开debug输出。
		config.setLocation("cn"); // 运行环境
		config.setorientation(2); // 游戏方向
		config.setProductId("YOUR_PRODUCT_ID"); // 游戏id
		config.setSignKey("YOUR_SIGN_KEY"); // 对应游戏id的signkey

		// 初始化
		SGGameProxy.instance().initWithConfig(this, config, new SGCommonResult() {
			@Override
			public void onComplete(SGResult result, Bundle bundle) {
				// The null check keeps a missing result from throwing here; String.valueOf then
				// logs a null result or bundle as the text null.
				if (result != null && result.isOK()) {
					//初始化成功
					System.err.println("初始化成功");
				} else {
					//初始化失败
					Log.i("MSG", String.valueOf(result));
					Log.i("MSG2", String.valueOf(bundle));
				}
			}
		});

		// 设置用户相关的监听，主要监听用户的登入登出的行为
		SGGameProxy.instance().setUserListener(this, userListener);
		// The user listener is registered before applicationInit and the proxy's onCreate run.
		SGGameProxy.instance().applicationInit(this);
		SGGameProxy.instance().onCreate(this);
	}

	public void LoginOut() {
		// 精灵注销
		SGGameProxy.instance().logout(this, null);
	}

	public void ChangeAccount() {
		// The switch is attempted only when the proxy reports support; otherwise the call does
		// nothing.
		if (SGGameProxy.instance().isSupportChangeAccount(this, null)) {
			// 精灵切换用户
			SGGameProxy.instance().changeAccount(this, null);
		}
	}
	
	public void SetUid(String uid,String name) {
		SGGameProxy.instance().setUid(uid);
		SGGameProxy.instance().setUName(name);
	}

	public void InitRole(String uid, String name, String lv,String serverId, String serverName) {
		System.err.println("jAVA InitRole uid:" + uid + "  name:" + name + "  lv:" + lv + "  serverId:" + serverId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("roleId", uid);
		map.put("roleName", name);
		map.put("roleLevel", lv);
		map.put("zoneId", serverId);
		map.put("zoneName", "第一服");
		// roleCreateTime is whole seconds: integer division drops the milliseconds, so 12345 ms
		// becomes 12.
		map.put("roleCreateTime",String.valueOf(System.currentTimeMillis() / 1000));//系统当前时间  
		SGGameProxy.instance().submitExtendData(this, map);
		System.err.println("jAVA InitRole Over");
	}
	
	public void PayFixed(final String name,String id,int amount,int eventid,String orderid){

		System.err.println("jAVA PayFixed name:" + name + "  id:" + id + "  amount:" + amount + "  order:" + orderid);
		SGGameProxy.instance().payFixed(this, name, id, amount, eventid, orderid, new SGPayCallBackInf() {
			
			@Override
			public void onPay(SGResult result) {
                // The result reaches Unity's _launch object via OnPayBack as the string 0 on
                // success, or as the SDK's message on failure.
                if (result.isOK()) {
          
                	UnityPlayer.UnitySendMessage("_launch", "OnPayBack", "0");
	
                } else {
               
                	UnityPlayer.UnitySendMessage("_launch", "OnPayBack", result.getMsg());

                }
			}
		});
	}
	
	public void PayUnFixed(final String name,String id,int amount,int eventid,String orderid){

		SGGameProxy.instance().payUnFixed(this, name, id, amount, eventid, orderid, new SGPayCallBackInf() {
			
			@Override
			public void onPay(SGResult result) {
                // Unlike PayFixed, this callback sends nothing back to Unity.
                if (result.isOK()) {
                	// 支付成功
                }
			}
		});
	}
	
	public void Login() {
		// The logged value comes from an earlier successful login, or is null before any, because
		// data is only updated in userListener.onLogin.
		System.err.println("login data = " + data);
		SGGameProxy.instance().login(this, null);
	}

	public void click(View v){
		int viewId = v.getId();
		// Each button id is resolved from its resource name at comparison time. An id matching
		// none of the names falls through and nothing happens; the two pay buttons match but do
		// nothing.
		if (viewId == SGResourceUtil.getId(this, "btn_login")) {
			Login();
		}else if (viewId == SGResourceUtil.getId(this, "btn_pay_fixed")
				|| viewId ==  SGResourceUtil.getId(this, "btn_pay_unfixed")) {
			// 支付按钮不做处理
		} else if (viewId == SGResourceUtil.getId(this, "btn_role_new")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("roleName", "myz");
				map.put("desc", "");
				map.put("extendStr", "");
				map.put("serverId", "1001");
				map.put("serverName", "狂暴之谊");
				map.put("roleId", "000001");
				// Unlike InitRole, the creation time comes from SGUtils.timestamp() instead of
				// seconds computed here.
				map.put("roleCreateTime",String.valueOf(SGUtils.timestamp()));//系统当前时间  
				SGGameProxy.instance().createRole(this, map,
						new SGRoleOptCallBackInf() {
							@Override
							public void onCreate(SGResult result) {
								if (result.isOK()) {
									System.err.println("角色创建成功");
								}
							}

							@Override
							public void onUpgrade(SGResult result) {
							}
						});
		} else if (viewId == SGResourceUtil.getId(this, "btn_init_server")) {
			
			 HashMap<String, String> uploadExtraMap = new HashMap<String, String>(); 
			 uploadExtraMap.put("roleId", "1"); 
			 uploadExtraMap.put("roleName", "2"); 
			 uploadExtraMap.put("roleLevel", "2"); 
			 uploadExtraMap.put("zoneId", "s1"); 
			 uploadExtraMap.put("zoneName", "服务器1");
			 SGGameProxy.instance().submitExtendData(this, uploadExtraMap);
		
		} else if (viewId == SGResourceUtil.getId(this, "btn_role_upgrade")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("roleName", "myz");
			map.put("roleLevel", String.valueOf(100));
			map.put("desc", "");
			map.put("extendStr", "");
			map.put("serverId", "1001");
			map.put("serverName", "狂暴之谊");
			map.put("roleId", "000001");

			SGGameProxy.instance().upgradeRole(this, map,
					new SGRoleOptCallBackInf() {
						@Override
						public void onCreate(SGResult result) {
						}

						@Override
						public void onUpgrade(SGResult result) {
							if (result.isOK()) {
								// 升级成功
							}
						}
					});
		} else if (viewId == SGResourceUtil.getId(this, "btn_data_report")) {
			SGGameProxy.instance().reportOptData(this, "角色名称", "角色id",
					"1", "1", "", "", new SGReportDataBackInf() {

						@Override
						public void onCallBack(SGResult result) {
							if (result.isOK()) {
								// 上报数据成功

							}
						}
					});
		} else if (viewId == SGResourceUtil.getId(this, "btn_update")) {
			
			SGGameProxy.instance().checkVersionUpdate(this, new SGUpdateCallBackInf() {
				
				@Override
				public void onResult(UpdateInfo info) {
                  
					// A null info, or one without an update, is ignored; otherwise the update URL
					// opens through an ACTION_VIEW intent, which needs an installed app able to
					// handle it.
					if(info != null && info.isUpdate()){
						Uri uri = Uri.parse(info.getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						
					}
				}
			});
			
		} else if (viewId == SGResourceUtil.getId(this, "btn_show_float_menu")) {
			SGGameProxy.instance().showFloatMenu(this);
		} 
		else if(viewId == SGResourceUtil.getId(this, "btn_hide_float_menu")){
			SGGameProxy.instance().hideFloatMenu(this);
		}
		else if(viewId == SGResourceUtil.getId(this,"btn_into_user")){
			if(SGGameProxy.instance().isHasUserCenter()){
				SGGameProxy.instance().userCenter(this);
			}
		}
		
		//切换账号
		else if(viewId == SGResourceUtil.getId(this,"btn_change_account")){
			if(SGGameProxy.instance().isSupportChangeAccount(this, null)){
				SGGameProxy.instance().changeAccount(this, null);
			}
		}
		//注销
		else if(viewId == SGResourceUtil.getId(this,"btn_logout")){
			SGGameProxy.instance().logout(this, null);
		}else if(viewId ==SGResourceUtil.getId(this,"btn_finish")){
			// Routing through onBackPressed sends this button through the same SDK exit flow as
			// the back key.
			onBackPressed();
		}
	}

	/**
	 * SDK回调Activity分发
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK sees the result before the superclass does, and every lifecycle override below
		// keeps this same SDK-first order.
		SGGameProxy.instance().onActivityResult(this, requestCode, resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onResume() {

		SGGameProxy.instance().onResume(this);
		super.onResume();
	}

	@Override
	protected void onRestart() {
		SGGameProxy.instance().onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onStart() {
		SGGameProxy.instance().onStart(this);
		super.onStart();
	}

	@Override
	protected void onPause() {
	
		SGGameProxy.instance().onPause(this);
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SGGameProxy.instance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		SGGameProxy.instance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SGGameProxy.instance().onDestroy(this);
		super.onDestroy();
	}
	/**
	 * 手机退出键
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity closes only when one of these
		// callbacks runs finish.
		SGGameProxy.instance().exit(this, new SGExitCallbackInf() {

			@Override
			public void onNo3rdExiterProvide() {
				MainActivity.this.finish();
			}

			@Override
			public void onExit() {
				MainActivity.this.finish();
			}

		});
	}


}
