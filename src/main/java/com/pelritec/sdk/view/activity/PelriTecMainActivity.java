/*
 * Hosts the SDK's account screens in one activity. routeByAction reads the ACTION extra to open
 * the user center, bind, real-name or prohibit screen; with no action it fetches init info, then
 * opens the token login or fast-join screen. Most screens come from a singleton getInstance()
 * shown with show(getFragmentManager(), null), while fast-join page, welcome and account login are
 * support fragments placed in ly_main_view and tracked in fragmentStack for onBackPressed. Static
 * fields such as callBack, isInitInfo, the last verified phone and code, and onlineTimer are
 * shared with fragments and the static helpers, where a trial login starts a timer that can open
 * the approve screen.
 */
package com.pelritec.sdk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.ResultCallback;
import android.support.v4.app.Fragment;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseActivity;
import android.support.v4.ThreadPoolManager;
import android.support.v4.LoadingDialog;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.model.PelriTecUserLimit;
import com.pelritec.sdk.view.fragment.PelriTecAgreementFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecAccountLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecApproveFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecAuthFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinPageFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecForgetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuidebindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecInputPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecLoginFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecProhibitFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecResetPwdFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecServicesFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecSignInFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUnBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecWelcomeFragment;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PelriTecMainActivity extends BaseActivity {

	/**
	 * Intent extra key read by routeByAction with default 0, which falls through to the default
	 * branch.
	 */
	public static final String ACTION = "action";
	/**
	 * Values 1 to 4 select routeByAction's branches; any other value, including a missing extra,
	 * takes the token or fast-join path.
	 */
	public static final int FLAG_FLOATCLICK = 1;
	public static final int FLAG_UNBIND_ACCOUNT = 2;
	public static final int FLAG_AUTH_NAME = 3;
	public static final int FLAG_PROHIBIT = 4;

	public static String cid="";

	public static String mLastLoginAccount = "";

	// 0.单例化回调
	public static IPelriTecCallBack callBack;
	/**
	 * Set by goToWelcomeFragment before the welcome fragment is attached.
	 */
	public PelriTecWelcomeFragment.GOTO_GAME_TYPE mType;
	public String mLastPwd;
	public String mLastAccount;
	public static String mLastVerPhone;
	public static String mLastVerCode;

	public boolean isAutoLogin = false;

	/**
	 * Tracks only the fragments placed in ly_main_view through the support manager, not the
	 * getInstance() dialogs. goToFastJoinFragment, goToWelcomeFragment and clear-top account login
	 * clear it, and finish empties it.
	 */
	public ArrayList<Fragment> fragmentStack = new ArrayList<>();
	public View rootView;
	/**
	 * Static, so once any fetch finishes, on success or failure, both getInitInfo methods skip the
	 * request for the rest of the process.
	 */
	public static boolean isInitInfo = false;
	// The trial user's online-time timer that syncTokenAndStartTimer started last.
	public static ScheduledExecutorService onlineTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this,
				"ly_activity_main_layout"));
		// Keeps the keyboard hidden on entry and resizes the window when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		routeByAction();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public final void routeByAction() {
		// Assigned before any goTo method runs, because their setBackgroundColorRes call reads
		// rootView through getRootView.
		rootView = findViewById(ResourceUtils.getViewId(this, "ly_main_view"));
		int action = getIntent().getIntExtra(ACTION, 0);
		switch (action) {
		case FLAG_FLOATCLICK:
			goToUserCenterFragment();
			break;
		case FLAG_UNBIND_ACCOUNT:
			if (SdkState.UserSession.isTrial()) {
				goToGuestBindFragment();
			} else {
				goToBindFragment();
			}
			break;
		case FLAG_AUTH_NAME:
			goToAuthFragment();
			break;
		case FLAG_PROHIBIT:
			gotoProhibitFragment();
			break;
		default:
			// 有缓存的token则登陆, 否则快速注册
			String token = PrefsUtil.getString(this, "token", "");
			// loginType 2 leads to the token login screen and 1 to fast join; getInitInfo and
			// InitInfoRunnable check the same value.
			if (!SignUtils.isEmpty(token)) {
				// 登陆
				getInitInfo(2);
			} else {
				getInitInfo(1);
			}

			break;
		}
	}

	public static View getRootView(PelriTecMainActivity act) {
		return act.rootView;
	}

	@Override
	public void finish() {
		super.finish();

		fragmentStack.clear();

		overridePendingTransition(-1, -1);

	}

	@Override
	public void onBackPressed() {

		int fSize = fragmentStack.size();
		if (fSize > 0) {
				if (getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			if(1 == fSize)
			{
					super.onBackPressed();
			}
		} 

	}

	/**
	 * If init info is already loaded it goes straight to the screen for loginType. Otherwise it
	 * shows a loading dialog that a tap can't close and fetches the user limits, and
	 * InitInfoCallback dismisses the dialog and picks the screen once the result arrives.
	 */
	public void getInitInfo(final int loginType) {
		// 获取初始化信息
		if (isInitInfo) {
			if (loginType == 2) {
				goToLoginingFragment();
			} else {
				goToFastJoinFragment();
			}
		} else {
			// 1.显示加载
			final LoadingDialog dialog = LoadingDialog
					.createLoadingDialog(PelriTecMainActivity.this);
			dialog.setCancelable(false); // 点击不会消失
			dialog.show();

			// 2.发起请求
			PelriTecApiClient.getInstance().fetchUserLimit(
					new InitInfoCallback(this, dialog, loginType));
		}
	}

	/**
	 * id is a color resource id resolved with ContextCompat.getColor; runOnUiThread runs the
	 * change at once on the UI thread and posts it from any other thread.
	 */
	public final void setBackgroundColorRes(final int id) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getRootView(PelriTecMainActivity.this).setBackgroundColor(
						ContextCompat.getColor(PelriTecMainActivity.this, id));
			}
		});
	}

	public void goToUserCenterFragment() {
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		PelriTecUserCenterFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToAuthFragment() {
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		PelriTecAuthFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToLoginingFragment() {
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		// Logs in with the saved token; a failure shows the fast-join screen instead.
		PelriTecLoginFragment.getInstance().show(getFragmentManager(), null);
	}

	/**
	 * Replaces ly_main_view's content with a new page fragment and pushes it onto fragmentStack
	 * without clearing it; commitAllowingStateLoss lets the swap go through even after the
	 * activity's state has been saved.
	 */
	public void goToFastJoinPageFragment()
	{

		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_cc000000"));
		final PelriTecFastJoinPageFragment fastJoinPageFragment = new PelriTecFastJoinPageFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(ResourceUtils.getViewId(this, "ly_main_view"),
						fastJoinPageFragment).commitAllowingStateLoss();
		fragmentStack.add(fastJoinPageFragment);
	}

	/**
	 * Clearing the stack first means back presses do nothing until a support fragment is added
	 * again.
	 */
	public void goToFastJoinFragment() {
		fragmentStack.clear();

		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		PelriTecFastJoinFragment.getInstance().show(getFragmentManager(), null);
	}

	/**
	 * Resets fragmentStack to just this fragment, so one back press reaches the default back
	 * handling.
	 */
	public void goToWelcomeFragment(PelriTecWelcomeFragment.GOTO_GAME_TYPE type) {
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		mType = type;

		PelriTecWelcomeFragment welcomeFragment = new PelriTecWelcomeFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(ResourceUtils.getViewId(this, "ly_main_view"),
						welcomeFragment).commitAllowingStateLoss();
		fragmentStack.clear();
		fragmentStack.add(welcomeFragment);
	}

	public void gotoProhibitFragment() {
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		PelriTecProhibitFragment.getInstance().show(getFragmentManager(), null);
	}

	/**
	 * isClearTop true empties fragmentStack and sets the static isShowBack false; false keeps the
	 * stack and sets it true. Either way the flag is set before the new fragment is created and
	 * attached.
	 */
	public void goToAccountLoginFragment(boolean isClearTop) {
		if (isClearTop) {
			PelriTecAccountLoginFragment.isShowBack = false;
			fragmentStack.clear();
		} else {
			PelriTecAccountLoginFragment.isShowBack = true;
		}

		
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_cc000000"));
		PelriTecAccountLoginFragment loginFragment = new PelriTecAccountLoginFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(ResourceUtils.getViewId(this, "ly_main_view"), loginFragment)
				.commitAllowingStateLoss();
		fragmentStack.add(loginFragment);
	}

	public void goToSignInFragment() {
		PelriTecSignInFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToAgreementFragment() {
		PelriTecAgreementFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToForGetPwdFragment() {
		PelriTecForgetPwdFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToInputPwdFragment(String phoneNumber, String code) {
		// Keeps the verified phone and code in these fields before PelriTecInputPwdFragment is shown.
		mLastVerPhone = phoneNumber;
		mLastVerCode = code;
		PelriTecInputPwdFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToGuestBindFragment() {
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		PelriTecGuestBindFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToGuestPwdFragment(String phoneNumber, String code) {
		// PelriTecGuestPwdFragment reads the verified phone and code from these fields.
		mLastVerPhone = phoneNumber;
		mLastVerCode = code;
		PelriTecGuestPwdFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToBindFragment() {
		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		PelriTecBindFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToUnBindFragment() {
		PelriTecUnBindFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToResetPwdFragment() {
		PelriTecResetPwdFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToGuideBindFragment() {
		PelriTecGuidebindFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToServicesFragment() {

		setBackgroundColorRes(ResourceUtils.getColorId(this,
				"ly_color_transparent"));
		PelriTecServicesFragment.getInstance().show(getFragmentManager(), null);
	}

	/**
	 * Saves the session token to prefs whether or not ret is OK. Only on success does it pass code
	 * 2 and the session to callBack, then finish the activity, both on the UI thread.
	 */
	public void updateUser(final PelriTecResult ret, final Bundle bundle) {
		PrefsUtil.putString(this, "token", SdkState.UserSession.getToken());
		if (ret.isOK()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (callBack != null) {
						callBack.callBack(2, SdkState.UserSession);
					}
					finish();
				}
			});
		}

	}

	/**
	 * Saves the token like the instance version but does not finish any activity. On success it
	 * also runs syncTokenAndStartTimer, which reads back the token just written, so the put must
	 * come first.
	 */
	public static void updateUser(final Activity activity,
			final PelriTecResult ret, final Bundle bundle) {
		PrefsUtil.putString(activity, "token", SdkState.UserSession.getToken());
		if (ret.isOK()) {
			syncTokenAndStartTimer(activity);
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (callBack != null) {
						callBack.callBack(2, SdkState.UserSession);
					}

				}
			});
		}
	}

	// 同步token, 游客在线达到时长后弹出实名认证界面
	public static void syncTokenAndStartTimer(final Activity activity) {
		// 1.获取cacheToken
		String cacheToken = PrefsUtil.getString(activity, "token", "");
		// The cached token is loaded into the session before fetchConfig, whose result is ignored
		// here.
		SdkState.UserSession.setToken(cacheToken);

		PelriTecApiClient.getInstance().fetchConfig(new ResultCallback () {

			@Override
			public void onResult(PelriTecResult ret, Bundle bundle) {
			}
		});

		// Non-trial sessions return before the timer code and leave onlineTimer as it was.
		if (!SdkState.UserSession.isTrial()) {
			return;
		}
		
		// Each call creates its own executor and stops the one an earlier call started, so one
		// once-a-minute tick runs, holding the activity of the newest login.
		ScheduledExecutorService scheduledExecutorService = new ScheduledThreadPoolExecutor(
				1, ThreadPoolManager.instance.getThreadFactory());
		if (onlineTimer != null) {
			onlineTimer.shutdown();
		}
		onlineTimer = scheduledExecutorService;

		final Runnable beeper = new Runnable() {

			@Override
			public void run() {
				// 1.在线分钟数达到后弹出认证窗口
				int onLineTime = PrefsUtil.getInt(activity, "OnLineTime", 0);
				// OnLineTime is a persisted count of minute ticks, and each tick below 90 adds
				// one. Starting from 0, the 91st tick, about 90 minutes after the first, reaches
				// the threshold; nothing in this class resets the count, so it carries across
				// sessions.
				if (onLineTime >= 90 ) {
					// Shutting down cancels the remaining periodic ticks, so the config fetch and
					// approve screen run at most once per timer.
					scheduledExecutorService.shutdown();
					// 2.检查是否为0
					String cacheToken = PrefsUtil.getString(activity, "token",
							"");
					SdkState.UserSession.setToken(cacheToken);

					PelriTecApiClient.getInstance().fetchConfig(new ResultCallback () {

						@Override
						public void onResult(PelriTecResult ret, Bundle bundle) {
							if (ret.isOK()) {
								String identify = SdkState.UserSession
										.getIdentify();

								// Only an identify of "0" sets both approve-fragment flags and
								// shows it on the UI thread with the tag PelriTecApproveFragment;
								// any other value or a failed fetch shows nothing.
								if ("0".equals(identify)) {
									PelriTecApproveFragment
											.getInstance().isTrialIndentify = true;
									PelriTecApproveFragment
											.getInstance().isBack = true;
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
												PelriTecApproveFragment
													.getInstance()
													.show(activity
																	.getFragmentManager(),
															"PelriTecApproveFragment");
										}
									});
								}
							}
						}
					});
				} else {
					onLineTime++;
					PrefsUtil.putInt(activity, "OnLineTime", onLineTime);
				}
			}
		};
		// An initial delay of 0 runs the first tick at once, then every 60 seconds on the
		// executor's single thread.
		scheduledExecutorService.scheduleAtFixedRate(beeper, 0, 60,
				TimeUnit.SECONDS);

	}

	/**
	 * Static variant for callers outside this activity. It returns at once when init info is
	 * loaded; otherwise it runs the same fetch and cache-or-restore of user limits as
	 * InitInfoRunnable but opens no screen afterwards.
	 */
	public static void getInitInfo(final Activity activity) {
		// 获取初始化信息
		if (isInitInfo) {
			return;
		} else {
			// 1.显示加载
			final LoadingDialog dialog = LoadingDialog
					.createLoadingDialog(activity);
			dialog.setCancelable(false); // 点击不会消失
			dialog.show();

			// 2.发起请求
			PelriTecApiClient.getInstance().fetchUserLimit(new ResultCallback () {

				@Override
				public void onResult(final PelriTecResult ret, Bundle bundle) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							dialog.dismiss();
							final SharedPreferences sp = activity
									.getSharedPreferences("ly_user_limit",
											Context.MODE_PRIVATE);

							if (ret.isOK()) {
									// The limits just loaded into the session are written to
									// ly_user_limit, so a later failed fetch can restore them.
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("unameTip", SdkState.UserSession.getUserLimit()
											.getUnameTip());
									edit.putString("pwdTip", SdkState.UserSession.getUserLimit()
											.getPwdTip());
									edit.putInt("unameLenMin", SdkState.UserSession.getUserLimit()
											.getUnameLenMin());
									edit.putInt("unameLenMax", SdkState.UserSession.getUserLimit()
											.getUnameLenMax());
									edit.putInt("pwdLenMin", SdkState.UserSession.getUserLimit()
											.getPwdLenMin());
									edit.putInt("pwdLenMax", SdkState.UserSession.getUserLimit()
											.getPwdLenMax());
									edit.apply();
							} else {
									// 2.上一次是否有缓存
									// unameLenMin: key = -1默认值代表没有存在过
									if (-1 != sp.getInt("unameLenMin", -1)) {
										PelriTecUserLimit data = SdkState.UserSession.getUserLimit();
										data.setUnameTip(sp.getString(
												"unameTip",
												"请输入用户名/邮箱"));
										data.setPwdTip(sp.getString(
												"pwdTip",
												"密码长度6到20位"));
										data.setUnameLenMax(sp.getInt(
												"unameLenMax", 20));
										data.setUnameLenMin(sp.getInt(
												"unameLenMin", 6));
										data.setPwdLenMax(sp.getInt(
												"pwdLenMax", 20));
										data.setPwdLenMin(sp.getInt(
												"pwdLenMin", 6));
									}

							}
							// Set after either branch, so a failed fetch is not retried in this
							// process.
							isInitInfo = true;
						}
					});
				}
			});
		}

	}

}
