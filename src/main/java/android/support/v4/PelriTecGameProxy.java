/*
 * An abstract base that game code calls for SDK init, login, pay, role reporting, updates and
 * lifecycle events. Most work is forwarded to four pluggable parts (user manager, charger,
 * activity stub, exiter) and to SDK singletons. Init runs initCallBack, then postInitResult, then
 * InitCallback and InitResultRunnable, with the retry counter kept here. Fixed pay runs a config
 * fetch, then PayVerifyCallback and PayCheckRunnable. It then goes to payFixedCore, then
 * payViaChannel, where the order is submitted, and finally PayFixedCallback, PayFixedRunnable and
 * the charger. The static relay and getter methods let the helper classes in this package reach
 * instance state and methods.
 */
package android.support.v4;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelritec.game.pelritec.PELRITECActivityStubImpl;
import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.game.pelritec.PELRITECExiter;
import com.pelritec.game.pelritec.PELRITECUserManagerImpl;
import com.pelritec.game.interf.SGActivityStubInf;
import com.pelritec.game.interf.SGChargerInf;
import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGExitCallbackInf;
import com.pelritec.game.interf.SGExiterInf;
import com.pelritec.game.interf.SGGameProxyBaseInf;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.interf.SGReportDataBackInf;
import com.pelritec.game.interf.SGRoleOptCallBackInf;
import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.interf.SGUserListenerInf;
import com.pelritec.game.interf.SGUserManagerInf;
import com.pelritec.game.model.SGResult;
import com.pelritec.game.model.SGGameConfig;
import com.pelritec.game.model.SGRoleParam;
import com.pelritec.game.model.SGVar;
import com.pelritec.game.model.UpdateInfo;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.utils.PelriTecNativeMethod;
import com.pelritec.sdk.utils.PelriTecTouTiaoUtils;
import com.pelritec.sdk.view.fragment.user.PelriTecApproveEditFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PelriTecGameProxy implements SGGameProxyBaseInf {


	/**
	 * Assigned only by checkProhibit, which also creates the editor. Both stay null until that
	 * method has run.
	 */
	public SharedPreferences userInfoPrefs;
	public SharedPreferences.Editor userInfoEditor;

	/**
	 * Opened in onCreate. setUid reads it, so onCreate must run before setUid.
	 */
	public SharedPreferences reportPrefs;
	/**
	 * Set to true only by InitResultRunnable after a successful platform-info query. login refuses
	 * to proceed while it is false.
	 */
	public boolean initDone = false;
	/**
	 * Empty until setUid is called. Both pay paths refuse to submit an order while it is empty.
	 */
	public String uid = "";
	public String uName = "";
	/**
	 * The game's init listener. initCallBack returns early while it is null, and the init
	 * runnables call it directly.
	 */
	public SGCommonResult initCallBack = null;
	// 初始化失败时用于延时重试
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts consecutive failed platform-info queries. InitResultRunnable increments it, compares
	 * it with 3 and resets it to 0.
	 */
	public int retryCount = 0;
	/**
	 * Set once by the constructor, like the charger, activity stub and exiter below. Most public
	 * methods assume it is non-null.
	 */
	public SGUserManagerInf userManager;
	public SGChargerInf charger;
	public SGActivityStubInf activityStub;
	public SGExiterInf exiter;



	//记录角色信息
	public HashMap<String,String> roleMap;

	// 供同包回调类调用的访问方法
	public static SGUserManagerInf getUserManager(PelriTecGameProxy proxy) {
		return proxy.userManager;
	}

	/**
	 * Returns the value it stored, so a caller can chain on it.
	 */
	public static int setRetryCount(PelriTecGameProxy proxy, int count) {
		proxy.retryCount = count;
		return count;
	}

	public static SGChargerInf getCharger(PelriTecGameProxy proxy) {
		return proxy.charger;
	}

	/**
	 * Stores the platform name that getLoginSuccString puts into its JSON.
	 */
	public static String setPlatform(PelriTecGameProxy proxy, String platform) {
		proxy.platform = platform;
		return platform;
	}

	public static void relayShowApproveEdit(PelriTecGameProxy proxy, Activity activity) {
		proxy.showApproveEdit(activity);
	}

	public static void relayShowNoticeDialog(PelriTecGameProxy proxy, Activity act, String title, String content,
											 String btnMsg, String downloadUrl, int type, boolean isClose) {
		proxy.showNoticeDialog(act, title, content, btnMsg, downloadUrl, type, isClose);
	}

	public static void relayShowAdDialog(PelriTecGameProxy proxy, Activity act, String imageUrl, List<String> urls) {
		proxy.showAdDialog(act, imageUrl, urls);
	}

	public static void relayKillApp(PelriTecGameProxy proxy, Context context) {
		proxy.killApp(context);
	}

	public static void relayHandleDownloadMessage(PelriTecGameProxy proxy, Context context, ProgressDialog dialog,
												  Message message) {
		proxy.handleDownloadMessage(context, dialog, message);
	}

	public static void relayStartDownload(PelriTecGameProxy proxy, Context context, String downloadUrl) {
		proxy.startDownload(context, downloadUrl);
	}

	public static void relayDownloadApk(PelriTecGameProxy proxy, Context context, String downloadUrl, Handler handler) {
		proxy.downloadApk(context, downloadUrl, handler);
	}

	public static void relayPayFixedCore(PelriTecGameProxy proxy, Context context, String goodsName, String goodsId,
										 int price, int goodsCount, String payExt, SGPayCallBackInf sgPayCallBack) {
		proxy.payFixedCore(context, goodsName, goodsId, price, goodsCount, payExt, sgPayCallBack);
	}

	public static void relayPayViaChannel(PelriTecGameProxy proxy, Context context, String payChannel, String goodsName,
										  String goodsId, int price, int goodsCount, String payExt,
										  SGPayCallBackInf sgPayCallBack, String flag) {
		proxy.payViaChannel(context, payChannel, goodsName, goodsId, price, goodsCount, payExt, sgPayCallBack, flag);
	}

	public static void relayPostInitResult(PelriTecGameProxy proxy, SGResult result) {
		proxy.postInitResult(result);
	}

	/**
	 * Returns the flag it stored. Only InitResultRunnable calls it, with true.
	 */
	public static boolean setInitDone(PelriTecGameProxy proxy, boolean done) {
		proxy.initDone = done;
		return done;
	}

	public static SGCommonResult getInitCallBack(PelriTecGameProxy proxy) {
		return proxy.initCallBack;
	}

	/**
	 * Delegates to getDownloadDir, so image caching and APK download choose their root folder the
	 * same way.
	 */
	public static String getDownloadDirectory(Context context) {
		return getDownloadDir(context);
	}

	public static SharedPreferences.Editor getUserInfoEditor(PelriTecGameProxy proxy) {
		return proxy.userInfoEditor;
	}

	public static SharedPreferences getUserInfoPrefs(PelriTecGameProxy proxy) {
		return proxy.userInfoPrefs;
	}

	public static int incrementRetryCount(PelriTecGameProxy proxy) {
		// A post-increment, so it returns the old value. For example, a count of 2 returns 2 and
		// leaves 3. InitResultRunnable ignores the returned value and reads getRetryCount
		// afterwards.
		return proxy.retryCount++;
	}

	public static int getRetryCount(PelriTecGameProxy proxy) {
		return proxy.retryCount;
	}

	public static Handler getMainHandler(PelriTecGameProxy proxy) {
		return proxy.mainHandler;
	}

	public static SGExiterInf getExiter(PelriTecGameProxy proxy) {
		return proxy.exiter;
	}

	public HashMap<String, String> getRoleMap() {
		return roleMap;
	}

	/**
	 * Spreads the uid to the game user, session, analytics and native layers. It sends a register
	 * event to the analytics utility only once per uid on this install, remembered as a boolean
	 * under the uid in the report preferences. The user-info report and the register event report
	 * are sent on every call.
	 */
	public void setUid(String uid) {
		this.uid = uid;
		PelriTecTouTiaoUtils.setUniqueID(uid);
		SGVar.meUser.setUid(uid);
		SdkState.UserSession.setIndexUid(uid);
		PelriTecNativeMethod.setOpenId(uid);
		// Example: the first call with "u1" finds no key, sends the register event and saves
		// u1=true. A second call with "u1" skips that step.
		boolean isReport = reportPrefs.getBoolean(uid, false);
		if (!isReport){
			PelriTecTouTiaoUtils.upRegister("pelritec", true);
			SharedPreferences.Editor editor = reportPrefs.edit();
			editor.putBoolean(uid, true);
			editor.apply();
		}
		FileLogger.getInstance().logAsync("setUid");//setUid
		SdkApi.getInstance().reportUserInfo(uid);
		SdkApi.getInstance().reportEvent(SdkManager.getInstance().getContext(), "reportRegister", null);
	}

	public void setUName(String mUName) {
		this.uName = mUName;
		SGVar.meUser.setUserName(mUName);
	}

	public void setCharger(SGChargerInf cpc) {
		this.charger = cpc;
	}

	public void setActivityStub(SGActivityStubInf asi) {
		this.activityStub = asi;
	}

	public void setUserManager(SGUserManagerInf umfc) {
		this.userManager = umfc;
	}

	public void setExiter(SGExiterInf ei) {
		this.exiter = ei;
	}

	public void setInitCallBack(SGCommonResult sgcr) {
		this.initCallBack = sgcr;
	}

	/**
	 * Reads the game config and starts the SDK core; the result goes to the callback.
	 */
	public abstract void initWithConfig(Context ctx, SGGameConfig config, SGCommonResult sgCommonResult);

	public String platform;

	public void initCallBack(final SGResult result) {
		// The platform-init flag follows the result even when no game callback is set.
		SGVar.platformHasInit = result.isOK();
		if (this.initCallBack == null) {
			return;
		}
		// Success is not reported right away: the platform-info query must answer first. A failure
		// goes straight to the game.
		if (result.isOK()) {
			postInitResult(result);
		}else {
			this.initCallBack.onComplete(result);
		}
	}

	public final void postInitResult(final SGResult result){
		// Each call issues a new query. The retry path calls this again with the same original
		// result.
		SdkApi.getInstance().queryPlatformInfo(new InitCallback(this, result));
	}

	/**
	 * The four parts must be set here, because lifecycle, login and pay methods call them without
	 * null checks.
	 */
	public PelriTecGameProxy(final SGUserManagerInf mUserManager, final SGChargerInf cpc,
						   final SGActivityStubInf asi, final SGExiterInf ei){
		this.setUserManager(mUserManager);
		this.setCharger(cpc);
		this.setActivityStub(asi);
		this.setExiter(ei);
	}

	/**
	 * The default constructor wires in the singleton implementations of each part.
	 */
	public PelriTecGameProxy(){
		this(PELRITECUserManagerImpl.getInstance(), PELRITECCharger.getInstance(),
				PELRITECActivityStubImpl.getInstance(), PELRITECExiter.getInstance());
	}

	//--------------------------------------------------------------------
	// 生命周期处理
	//--------------------------------------------------------------------
	@Override
	public void onCreate(Activity activity) {

		// Opened first, so that setUid can rely on it once creation has run.
		reportPrefs = activity.getSharedPreferences("gReport", Context.MODE_PRIVATE);

		PelriTecNativeMethod.run();

		FileLogger.getInstance().logAsync("LifeCycle:onCreate");//onCreate
		// The answer goes to UpdateCallback, which shows the forced-update, ad or notice dialog on
		// the main thread.
		SdkApi.getInstance().checkUpdate(SGVar.productId, SGVar.channel, SGVar.version, new UpdateCallback(this, activity));
		this.activityStub.onCreate(activity);
		// The download-complete receiver is registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		activity.registerReceiver(ApkDownloadReceiver.getInstance(), filter);
 	}

	@Override
	public void onRestart(Activity activity) {
		FileLogger.getInstance().logAsync("LifeCycle:onRestart");//onRestart
		this.activityStub.onRestart(activity);
	}

	public void onStart(Activity activity) {
		FileLogger.getInstance().logAsync("LifeCycle:onStart");//onStart
		this.activityStub.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		FileLogger.getInstance().logAsync("LifeCycle:onStop");//onStop
		this.activityStub.onStop(activity);
	}

	@Override
	public void onResume(Activity activity) {
		FileLogger.getInstance().logAsync("LifeCycle:onResume");//onResume
		this.activityStub.onResume(activity);

		PelriTecNativeMethod.onResume();
	}

	@Override
	public void onPause(Activity activity) {
		FileLogger.getInstance().logAsync("LifeCycle:onPause");//onPause
		this.activityStub.onPause(activity);
		PelriTecNativeMethod.onPause();
	}

	@Override
	public void onDestroy(Activity activity) {
		FileLogger.getInstance().logAsync("LifeCycle:onDestroy");//onDestroy
		this.activityStub.onDestroy(activity);
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered
		// with this activity. That exception is swallowed so that destroy always completes.
		try {
			activity.unregisterReceiver(ApkDownloadReceiver.getInstance());
		}catch (Exception e){

		}
	}

	@Override
	public void applicationInit(Activity application) {
		FileLogger.getInstance().logAsync("LifeCycle:applicationInit");//applicationInit
		this.activityStub.applicationInit(application);
	}

	@Override
	public void applicationDestroy(Activity application) {
		FileLogger.getInstance().logAsync("LifeCycle:applicationDestroy");//applicationDestroy
		this.activityStub.applicationDestroy(application);
	}



	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		FileLogger.getInstance().logAsync("LifeCycle:onActivityResult");//onActivityResult
		this.activityStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		this.activityStub.onNewIntent(intent);
	}
	//--------------------------------------------------------------------
	// 生命周期处理结束
	//--------------------------------------------------------------------



	@Override
	public void exit(final Activity activity, final SGExitCallbackInf exitCallbackInf) {
		FileLogger.getInstance().logAsync("15、exit");
		// The exiter is always called on the UI thread, whichever thread the game calls exit from.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getExiter(PelriTecGameProxy.this).exit(activity, exitCallbackInf);
			}
		});
	}



	@Override
	public void login(final Activity activity, final Bundle extendInfo) {

		// Login is refused with a toast until InitResultRunnable has marked init as done. Nothing
		// is queued, so the game must call login again later.
		if (!this.initDone){
			ToastUtils.showShort(activity, "请等待初始化完成");
			return;
		}
		FileLogger.getInstance().logAsync("2、login");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).login(activity, extendInfo);
			}
		});
	}

	@Override
	public void logout(final Activity activity, final Bundle extendInfo) {
		FileLogger.getInstance().logAsync("14、logout");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).logout(activity, extendInfo);
			}
		});
	}

	/**
	 * Answered synchronously by the user manager. The two arguments are unused.
	 */
	public boolean isSupportChangeAccount(Activity activity, Bundle extendInfo) {
		FileLogger.getInstance().logAsync("16、isSupportChangeAccount");
		return this.userManager.isSupportChangeAccount();
	}


	public void changeAccount(final Activity activity, final Bundle extendInfo) {
		FileLogger.getInstance().logAsync("13、changeAccount");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).changeAccount(activity, extendInfo);
			}
		});
	}

	/**
	 * 初始化游戏相关信息
	 */
	public void initServer(Activity activity, String serverCode, SGCommonResult result) {
		FileLogger.getInstance().logAsync("4、initServer");
		// Sends the server code to the SDK API. The game's result callback receives the reply.
		SdkApi.getInstance().setServerId(serverCode, result);
	}


	@Override
	public void setUserListener(Activity activity, SGUserListenerInf userListener) {
		this.userManager.setUserListener(activity, userListener);
	}

	@Override
	public RoleDetail getUser() {
		// Returns the shared game-user object that setUid, setUName and the role setters write to.
		return SGVar.meUser;
	}

	@Override
	public void setUserRoleId(String roleId) {
		SGVar.meUser.setRoleGameUid(roleId);
	}

	@Override
	public void setUserRoleName(String roleName) {
		SGVar.meUser.setRoleGameName(roleName);
	}

	@Override
	public void setUserRoleLevel(String level) {
		SGVar.meUser.setRoleGameLevel(level);
	}


	@Override
	public void payUnFixed(final Context context, final String goodsName, final String goodsId,
						   final int price, final int goodsCount, final String callBackInfo, final SGPayCallBackInf sgPayCallBack) {
		FileLogger.getInstance().logAsync("5、payUnFixed");

		final Context contextUse = context;
		final SGPayCallBackInf callBackUse = sgPayCallBack;

		// The out-trade number comes from the URL config for each order.
		final String outTradeNo = UrlConfig.getInstance().buildCallbackUrl();
		final PayParams param = new PayParams(Money.of(new BigDecimal(price)), callBackInfo, outTradeNo, goodsId, goodsName, goodsCount, 1, sgPayCallBack);
		// Without a uid from setUid, or a server id from submitExtendData, no order is made and
		// only a toast is shown. The context must be an Activity for that UI post.
		if (AppUtils.isEmpty(uid) || AppUtils.isEmpty(SGVar.serverId)) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShort(contextUse, "没有配置用户ID或服务器ID");
				}
			});
			return;
		}

		// The spinner stays up until PayUnFixedCallback dismisses it when the order result
		// arrives.
		final ProgressDialog mSpinner = new ProgressDialog(context);
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("loading...");
		mSpinner.show();
		// This path submits a price of 0 and an empty flag, whereas payViaChannel submits the real
		// price and a flag.
		SdkApi.getInstance().submitPayOrder(context,
				uid,
				SGVar.channel,
				this.charger.getChannelPayParams(param),
				goodsId,
				0,
				callBackInfo,
				SGVar.signKey,
				"",
				new PayUnFixedCallback(this, mSpinner, param, callBackUse, contextUse));
	}

	@Override
	public void payFixed(final Context context, final String goodsName, final String goodsId, final int price,
						 final int goodsCount, final String payExt, final SGPayCallBackInf sgPayCallBack) {
		FileLogger.getInstance().logAsync("6、payFixed");

		// The saved token is copied into the session first, so that later identity calls such as
		// showApproveEdit can send it.
		String token = PrefsUtil.getString(context, "token", "");
		SdkState.UserSession.setToken(token);
		// The fetch reply is handled by PayVerifyCallback, which then runs the identity gate in
		// PayCheckRunnable.
		PelriTecApiClient.getInstance().fetchConfig(
				new PayVerifyCallback(this, context, goodsName, goodsId, price, goodsCount, payExt, sgPayCallBack));
	}


	/**
	 * Posts the session token to the identity URL. On success it opens the edit screen prefilled
	 * with the returned name and card number. On failure nothing is shown.
	 */
	public final void showApproveEdit(final Activity activity){
		Bundle mBundle = new Bundle();
		mBundle.putString("token", SdkState.UserSession.getToken());
		new HttpClient().postAsync(PelriTecConstant.getIdentifyUrl, mBundle, new SGHttpRequestDelegate() {
			@Override
			public void onComplete(JsonCheckedResponse checkedResponse) {
				JsonResponse sgFrameDataJson = new JsonResponse().parse(checkedResponse.getBody());
				if (sgFrameDataJson.isSuccess()) {
					String name = sgFrameDataJson.getString("cnname");
					String cardNum = sgFrameDataJson.getString("cardnum");
					PelriTecApproveEditFragment mPelriTecApproveEditFragment = new PelriTecApproveEditFragment();
					Bundle mBundle = new Bundle();
					mBundle.putString("name", name);
					mBundle.putString("num", cardNum);
					mPelriTecApproveEditFragment.setArguments(mBundle);
					mPelriTecApproveEditFragment.show(activity.getFragmentManager(), "PelriTecApproveEditFragment");
				}
			}
		});
	}

	public final void payViaChannel(final Context context, String payChannel,
							   final String goodsName, final String goodsId, final int price,
							   final int goodsCount, final String payExt,
							   final SGPayCallBackInf sgPayCallBack, final String flag){
		// The price becomes a BigDecimal money value. Each call builds a new out-trade number.
		String outTradeNo = UrlConfig.getInstance().buildCallbackUrl();
		final PayParams param = new PayParams(Money.of(new BigDecimal(price)), payExt, outTradeNo,
				goodsId, goodsName, goodsCount, 0, sgPayCallBack);
		// The same guard as payUnFixed: a missing uid or server id gives only a toast.
		if (AppUtils.isEmpty(uid) || AppUtils.isEmpty(SGVar.serverId)) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShort(context, "没有配置用户ID或服务器ID");
				}
			});
			return;
		}

		// One specific channel skips order submission and the spinner, and hands the locally built
		// params straight to the charger. Those params carry no order id.
		if ("landie".equals(SGVar.channel)) {
			charger.payFixed(context, param);
			return;
		}

		// Dismissed by PayFixedCallback. The flag is both sent with the order and kept in that
		// callback, where it later chooses between the SDK pay activity and charger.payFixed.
		final ProgressDialog mSpinner = new ProgressDialog(context);
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("loading...");
		mSpinner.show();
		SdkApi.getInstance().submitPayOrder(context, uid, payChannel,
				charger.getChannelPayParams(param), goodsId, price, payExt, SGVar.signKey, flag,
				new PayFixedCallback(this, mSpinner, param, sgPayCallBack, context, flag));
	}

	/**
	 * 执行充值核心
	 * @param context
	 * @param goodsName 商品名称
	 * @param goodsId 商品ID
	 * @param price 商品金额
	 * @param goodsCount 商品数量
	 * @param payExt 扩展参数
	 * @param sgPayCallBack 支付回调
	 */
	public final void payFixedCore(final Context context, String goodsName, String goodsId,
							 final int price, final int goodsCount, final String payExt,
							 final SGPayCallBackInf sgPayCallBack){
		// Channels whose name starts with the checked prefix are verified first through
		// PayCheckCallback, which then calls payViaChannel with flag "1001" or an empty flag. All
		// other channels pay right away with an empty flag.
		if(!SGVar.channel.startsWith("tencent")){
			payViaChannel(context, SGVar.channel, goodsName, goodsId, price, goodsCount, payExt, sgPayCallBack, "");
		} else {
			SdkApi.getInstance().verifyUser(uid, SGVar.channel, SGVar.productId, new PayCheckCallback(this, context, goodsName, goodsId, price, goodsCount, payExt, sgPayCallBack));
		}
	}


	@Override
	public boolean userCenter(final Activity activity) {
		FileLogger.getInstance().logAsync("18、userCenter");
		// The user-center call is only posted, so the returned value comes from isHasUserCenter
		// and not from the outcome of that call.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).userCenter(activity);
			}
		});
		return this.userManager.isHasUserCenter();
	}


	public boolean isHasUserCenter() {
		FileLogger.getInstance().logAsync("17、isHasUserCenter");
		return this.userManager.isHasUserCenter();
	}

	public boolean has3rdExitView(Activity activity) {
		FileLogger.getInstance().logAsync("19、has3rdExitView");
		// Answered synchronously by the exiter for the given activity.
		return this.exiter.has3rdExitView(activity);
	}

	/**
	 * channel SDK登录成功的返回数据
	 * @return json格式字符串
	 */
	public String getLoginSuccString(Bundle bundle) {
		// The result looks like
		// {"platform":..,"game":..,"channelParam":"{...}","time":..,"adId":..,"adCid":..,"deviceId":..}.
		// channelParam is embedded as a string, not as a nested object.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("platform", platform);//  平台标识
			jsonObject.put("game", SGVar.productId);//  游戏标识

			JSONObject channelParam = new JSONObject();
			// A null bundle gives "{}" as channelParam. Otherwise each bundle key becomes a key of
			// channelParam with its raw value.
			if (bundle != null){
				Set<String> keys = bundle.keySet();
				for (String key : keys){
					channelParam.put(key, bundle.get(key));
				}
			}

			jsonObject.put("channelParam", channelParam.toString());//  SDK返回的数据（JSON格式字符串）
			String time = AppUtils.currentTimestamp();
			jsonObject.put("time", time);//  请求的时间戳
			jsonObject.put("adId", SGVar.advertiseId);  // 广告ID
			jsonObject.put("adCid", SGVar.adChannelChildId);  // 广告子ID
			jsonObject.put("deviceId", DeviceInfo.getDeviceId(SdkManager.getInstance().getContext()));  // 设备码
		} catch (JSONException e) {
			// If a put fails, the JSON built so far is still returned.
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	public void submitExtendData(Activity activity, HashMap<String,String> roleMap) {
		FileLogger.getInstance().logAsync("3、submitExtendData");


		// The map is stored even when it is null or empty, and in that case nothing else happens.
		this.roleMap = roleMap;
		if (roleMap == null || roleMap.isEmpty()){
			return;
		}

		/**
		 * 角色角色:zoneId :当前服务器区服ID   zoneName:当前服务器服名 roleId:当前角色ID  roleName:当前角色名称  roleLevel:当前角色等级
		 */
		String zoneId = roleMap.get("zoneId");
		// The zone id becomes the server id in both the SDK state and the game variables. That
		// server id is what the pay guards check.
		SdkState.serverId = zoneId;
		String zoneName = roleMap.get("zoneName");
		SGVar.serverId = zoneId;
		// An empty zone name falls back to the id. For example, zoneId "s1" with zoneName "" gives
		// serverName "s1".
		if (AppUtils.isEmpty(zoneName)) {
			SGVar.serverName = zoneId;
		} else {
			SGVar.serverName = zoneName;
		}
		// 统计数据
		if (!SGVar.enableDebug && AppUtils.isEmpty(SGVar.meUser.getUid())) {
			DataCenter.getInstance().logError(activity, "uidIsNull");
		}




		SGVar.meUser.setRoleGameLevel(roleMap.get("roleLevel"));
		SGVar.meUser.setRoleGameName(roleMap.get("roleName"));
		SGVar.meUser.setRoleGameUid(roleMap.get("roleId"));

		// Missing map keys are put as null values in the bundle passed to the user manager.
		Bundle bundle = new Bundle();
		bundle.putString("roleId", roleMap.get("roleId"));
		bundle.putString("roleName", roleMap.get("roleName"));
		bundle.putString("roleLevel", roleMap.get("roleLevel"));
		bundle.putString("zoneId", zoneId);
		bundle.putString("zoneName", zoneName);
		bundle.putString("isNewRole", roleMap.get("isNewRole"));
		bundle.putString("roleCreateTime", roleMap.get("roleCreateTime"));
		DataCenter.getInstance().logServerInit(activity);
		this.userManager.submitExtendData(activity, bundle);
	}

	@Override
	public void upgradeRole(final Activity activity, final String roleName, final String level, final String desc, final String extendStr, final SGRoleOptCallBackInf sgRoleOptCallBackInf) {
		FileLogger.getInstance().logAsync("8、upgradeRole");
		DataCenter.getInstance().logRoleUpgrade(activity, roleName, level);
		final SGRoleParam roleParam = new SGRoleParam(roleName, level, desc, extendStr, sgRoleOptCallBackInf);
		// Integer.parseInt throws NumberFormatException for a non-numeric level such as "Lv5".
		// That happens before anything is posted to the UI thread.
		PelriTecTouTiaoUtils.upLevel(Integer.parseInt(level));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).roleUpgrade(activity, roleParam);
			}
		});
	}

	/**
	 * The map variant reads roleName, roleLevel, desc and extendStr, and passes the whole map to
	 * the user manager. A non-numeric roleLevel throws in the same way.
	 */
	public void upgradeRole(final Activity activity, final Map<String, String> map, final SGRoleOptCallBackInf sgRoleOptCallBackInf) {
		String roleName = map.get("roleName");
		String roleLevel = map.get("roleLevel");
		String desc = map.get("desc");
		String extendStr = map.get("extendStr");

		FileLogger.getInstance().logAsync("8、upgradeRole");
		DataCenter.getInstance().logRoleUpgrade(activity, roleName, roleLevel);
		final SGRoleParam roleParam = new SGRoleParam(roleName, roleLevel, desc, extendStr, sgRoleOptCallBackInf);
		PelriTecTouTiaoUtils.upLevel(Integer.parseInt(roleLevel));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).roleUpgrade(activity, roleParam, map);
			}
		});
	}

	@Override
	public void createRole(final Activity activity, final String roleName, final String desc, final String extendStr, final SGRoleOptCallBackInf sgRoleOptCallBackInf) {
		FileLogger.getInstance().logAsync("7、createRole：" + SGVar.meUser.getUid());
		final SGRoleParam roleParam = new SGRoleParam(roleName, desc, extendStr, sgRoleOptCallBackInf);
		DataCenter.getInstance().logRoleCreate(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).roleCreate(activity, roleParam);
			}
		});
	}

	public void createRole(final Activity activity, final Map<String, String> map, final SGRoleOptCallBackInf sgRoleOptCallBackInf) {
		FileLogger.getInstance().logAsync("7、createRole：" + SGVar.meUser.getUid());
		// Missing map keys give null fields in the role parameter.
		final SGRoleParam roleParam = new SGRoleParam(map.get("roleName"), map.get("desc"), map.get("extendStr"), sgRoleOptCallBackInf);
		DataCenter.getInstance().logRoleCreateWithData(activity, map);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).roleCreate(activity, roleParam, map);
			}
		});
	}

	@Override
	public void reportOptData(final Activity activity, final String roleName, final String roleId, final String level, final String type, final String desc, final String extendStr, final SGReportDataBackInf sgReportDataBackInf) {
		FileLogger.getInstance().logAsync("9、reportOptData");
		final SGRoleParam roleParam = new SGRoleParam(roleId, roleName, level, type, desc, extendStr, sgReportDataBackInf);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getUserManager(PelriTecGameProxy.this).reportOptData(activity, roleParam);
			}
		});
	}

	@Override
	public void checkVersionUpdate(final Activity activity, final SGUpdateCallBackInf sgUpdateCallBackInf) {
		// Always reports that no update is available. The real update check runs in onCreate.
		FileLogger.getInstance().logAsync("10、checkVersionUpdate");
		if (sgUpdateCallBackInf != null) {
			UpdateInfo mUpdateInfo = new UpdateInfo();
			mUpdateInfo.setUpdate(false);
			sgUpdateCallBackInf.onResult(mUpdateInfo);
		}
	}

	@Override
	public void showFloatMenu(final Activity activity) {
		FileLogger.getInstance().logAsync("11、showFloatMenu");
		// A null user manager makes this call a no-op.
		if (this.userManager != null) {
			this.userManager.showFloatMenu(activity);
		}
	}

	@Override
	public void hideFloatMenu(final Activity activity) {
		FileLogger.getInstance().logAsync("12、hideFloatMenu");
		if (this.userManager != null) {
			this.userManager.hideFloatMenu(activity);
		}
	}

	/**
	 * A forced update prompt that cannot be cancelled. Close kills the app, and update starts the
	 * download right away without a Wi-Fi check.
	 */
	public void showUpdateDialog(final Context context, final String downloadUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("升级提示");
		builder.setMessage("检测到游戏强更,请在wifi环境进行更新!");
		builder.setCancelable(false);
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				killApp(context);
			}
		});
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startDownload(context, downloadUrl);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void checkWifiAndDownload(Context context, final String downloadUrl) {
		// 判断当前是否处于wifi网络
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// On Wi-Fi the download starts at once. Otherwise the user is asked, and declining kills
		// the app.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			startDownload(context, downloadUrl);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("检测到当前未处于wifi环境，是否继续下载？");
			builder.setCancelable(false);
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					killApp(context);
				}
			});
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startDownload(context, downloadUrl);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public final void startDownload(Context context, final String downloadUrl) {
		final Context act = context;
		LogUploader.getInstance().reportUpdateStart(context);
		// The progress dialog cannot be cancelled. It counts from 0 to 100 and is driven by
		// messages from downloadApk.
		final ProgressDialog dialog = new ProgressDialog(act);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在下载");
		dialog.setMessage("正在下载，请稍后...");
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		dialog.show();

		// The handler is bound to the main looper, so the download thread can update the dialog
		// through messages.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleDownloadMessage(act, dialog, msg);
			}
		};

		// A new single-thread executor runs each download. shutdown right after execute lets that
		// thread end once the task finishes.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				downloadApk(act, downloadUrl, handler);
			}
		};

		executorService.execute(runnable);
		executorService.shutdown();
	}

	/**
	 * Reports through the handler. what 0 carries a percent in arg1, what 1 carries the saved file
	 * path in obj, and what -1 marks an error. Any non-200 response or exception sends -1.
	 */
	public final void downloadApk(Context context, String downloadUrl, Handler handler) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Connect and read each time out after 10 seconds, and a timeout becomes the -1 error
			// message.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);

			if (conn.getResponseCode() == 200) {
				// getContentLength returns -1 when the size is unknown.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// The name is the URL text after the last slash, so ".../game_v2.apk" gives
				// "game_v2.apk". An empty name uses the current millisecond time plus ".apk".
				String xml = downloadUrl.substring(downloadUrl
						.lastIndexOf("/") + 1);
				if (TextUtils.isEmpty(xml)) {
					xml = System.currentTimeMillis() + ".apk";
				}
				File file = new File(getDownloadDir(context), xml);
				// An older file of the same name is deleted, so the new APK is never appended to
				// it.
				if (file.exists()) {
					file.delete();
				}
				fos = new FileOutputStream(file);
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					Message message = Message.obtain();
					message.what = 0;
					// Example: 512000 of 1024000 bytes gives 0.5 × 100 = 50. One message is sent
					// per 1 KB chunk read.
					message.arg1 = (int) (total * 1.0f / length * 100);
					handler.sendMessage(message);
				}
				fos.flush();
				// Completion is sent when the byte count matches the declared length, or when the
				// length was unknown. Otherwise no message follows the last progress update.
				if (length == total || length == -1) {
					LogUploader.getInstance().reportUpdateEnd(context);
					Message message = Message.obtain();
					message.what = 1;
					message.obj = file.getAbsolutePath();
					handler.sendMessage(message);
				}
			} else {
				Message message = Message.obtain();
				message.what = -1;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = Message.obtain();
			message.what = -1;
			handler.sendMessage(message);
		} finally {
			// Streams are closed even after an error. Close failures are ignored.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				// ignore
			}

		}
	}

	public final void handleDownloadMessage(Context context, ProgressDialog dialog, Message message) {
		switch (message.what) {
			// An error shows a toast and then kills the app.
			case -1:
				ToastUtils.showShort(context, "下载出错");
				killApp(context);
				break;
			case 0:
				dialog.setProgress(message.arg1);
				break;
			case 1:
				// A null check is made before dismissing, so install still proceeds if the dialog
				// has already gone.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String path = (String) message.obj;
				File file = new File(path);
				installApk(context, file);
				break;
			default:
				break;
		}

	}

	public final void installApk(Context context, File file) {
		// Opens the file's URI with the package-archive MIME type, then exits the process right
		// after starting the installer.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		System.exit(0);
	}

	public static String getDownloadDir(Context context) {
		// Uses external storage root when it is mounted, and otherwise this app's cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return context.getCacheDir().toString();
		}
	}

	public final void killApp(Context context) {
		try {
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Failures from the activity manager are swallowed, so exit still happens.
			mActivityManager.killBackgroundProcesses(context.getPackageName());
		} catch (Exception e) {

		}
		System.exit(0);
	}

	public final void showAdDialog(final Activity act, String imageUrl, final List<String> urls){
		// Views are looked up by resource name. The image is downloaded on a separate thread, with
		// the progress bar shown until the bitmap arrives.
		LayoutInflater factory = LayoutInflater.from(act);
		View view = factory.inflate(ResourceUtil.getLayoutId(act, "ly_dialog_recommend_layout"), null);
		ImageView image = (ImageView)view.findViewById(ResourceUtil.getId(act, "ly_user_center_extension"));
		ImageView close = (ImageView)view.findViewById(ResourceUtil.getId(act, "ly_user_center_colse"));
		final ProgressBar pb = (ProgressBar)view.findViewById(ResourceUtil.getId(act, "progressBar"));

		new Thread(new ImageDownloader(this, act, imageUrl, pb, image)).start();
		final Dialog dialog = new Dialog(act, ResourceUtil.getStyleId(act, "Theme_Transparent"));
		dialog.setContentView(view);
		dialog.show();

		// The close view only dismisses the dialog.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image queues one download per URL with the download receiver, then
				// dismisses the dialog. A null or empty list only dismisses it.
				if (urls != null && urls.size() > 0){
					for (String url : urls) {
						ApkDownloadReceiver.getInstance().enqueueDownload(act, url);
					}
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	public final void showNoticeDialog(final Activity act, String title, String content, String btnMsg,
								  final String downloadUrl, final int type, boolean isClose){
		CommonDialog.Builder builder = new CommonDialog.Builder(act);
		// An empty title or button text falls back to the built-in defaults.
		builder.setTitle(TextUtils.isEmpty(title) ? "公告" : title);
		builder.setMessage(content);
		builder.setPositiveButton(TextUtils.isEmpty(btnMsg) ? "确定" : btnMsg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only notice type 1 with a non-empty URL starts a download, through the Wi-Fi
				// check. Other types just close the notice.
				if (type == 1 && !TextUtils.isEmpty(downloadUrl)) {
					checkWifiAndDownload(act, downloadUrl);
				}
			}
		});
		Dialog dialog = builder.create();
		// isClose decides whether the notice can be cancelled with back or outside taps.
		dialog.setCancelable(isClose);
		dialog.show();
	}


	@Override
	public void showProhibit(Activity activity) {
		FileLogger.getInstance().logAsync("20、showProhibit");
		// Without a user manager nothing is requested or shown.
		if(this.userManager != null){
			checkProhibit(activity);
		}
	}


	public final void checkProhibit(final Activity activity){
		try {
			// The preferences and editor are opened on each call, and the request callback then
			// uses these fields.
			userInfoPrefs = SdkManager.getInstance().getContext().getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			userInfoEditor = userInfoPrefs.edit();
			String game = SGVar.productId;
			String platform;
			// One specific channel reports its partner value as the platform. Every other channel
			// reports its name in lowercase.
			if("mengbao".equals( SGVar.channel)){
				platform = SGVar.partner;
			}else{
				platform = SGVar.channel.toLowerCase(Locale.ENGLISH);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("game", game);
			jsonObject.put("platform", platform);
			// The sign is the uppercase MD5 of "game=<game>&platform=<platform>" followed by a
			// fixed suffix.
			jsonObject.put("sign", AppUtils.md5Upper("game=" + game + "&platform=" + platform + "SIGN_SALT_PLACEHOLDER"));
			String data = jsonObject.toString();
			Bundle bundle = new Bundle();
			bundle.putString("data",data);
			new HttpClient().postAsync(UrlConfig.forbiddenMsgUrl, bundle, new SGHttpRequestDelegate() {
				@Override
				public void onComplete(JsonCheckedResponse checkedResponse) {
					JsonResponse dataJson = new JsonResponse().parse(checkedResponse.getBody());
					if (dataJson.isSuccess()) {
						String prohibit = dataJson.getString("forbiddenMsg");
						// HTML line breaks become newlines before the message is stored.
						if(prohibit.contains("<br>")){
							prohibit = prohibit.replace("<br>","\n");
						}
						userInfoEditor.putString("prohibit", prohibit);
						userInfoEditor.apply();
						getUserManager(PelriTecGameProxy.this).showProhibit(activity);
					}else{
						// When there is no message, any stored one is removed. The user manager is
						// still asked to show the prohibit view on both paths.
						String prohibitMsg = userInfoPrefs.getString("prohibit", "");
						if(!"".equals(prohibitMsg)){
							userInfoEditor.remove("prohibit");
							userInfoEditor.apply();
						}
						getUserManager(PelriTecGameProxy.this).showProhibit(activity);
					}
				}
			});
		} catch (JSONException e) {
			// A failed JSON put means no request is sent and nothing is shown.
			e.printStackTrace();
		}
	}

}
