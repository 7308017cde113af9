/*
 * Runs the payment screen, which shows one pay fragment at a time inside ly_main_view. onCreate
 * picks the first fragment from the intent's payChannel extra, and fragmentStack records the
 * fragments that the back button can return to. Results from fragments (payCallBack,
 * notifyResult), from a started screen (onActivityResult) or from backing out go to the static
 * callBack, and then the activity finishes. After a successful payment, a bind prompt may be
 * scheduled to appear two seconds later on whichever activity is current.
 */
package com.pelritec.sdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseActivity;
import android.support.v4.SdkState;
import android.support.v4.SdkGameLifecycle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.fragment.pay.PelriTecPayFragment;
import com.pelritec.sdk.view.fragment.pay.PelriTecPayLoadFragment;
import com.pelritec.sdk.view.fragment.pay.PelriTecPaySwitchFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;

import java.util.ArrayList;

public class PelriTecPayActivity extends BaseActivity {
	
	public static PelriTecPayInfo payInfo;
	/**
	 * Static, so it outlives this instance. Every report checks it for null, so when it is unset
	 * results are dropped but the screen still finishes.
	 */
	public static IPelriTecCallBack callBack;
	public static String mLastLyOrderId = "";
	
	public View mainView;
	public ArrayList<Fragment> fragmentStack = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtils.getLayoutId(this, "ly_activity_pay_layout"));

		mainView = findViewById(ResourceUtils.getViewId(this, "ly_main_view"));
		
		// Reset on each creation, so a value set during an earlier pay screen does not carry into
		// this one.
		mLastLyOrderId = "";

		// PELRITECCharger.startPayActivity asks for the discount cashier with payChannel "tencent".
		if ("tencent".equals(getIntent().getStringExtra("payChannel"))) {
			gotoTencentPayFragment();
			return;
		}
		
		gotoPayFragment();
	}

	/**
	 * Posts to the UI thread so it can be called from any thread. colorId is a color resource id
	 * resolved through getColor, not a packed color value.
	 */
	public final void setMainViewColor(final int colorId) {
		runOnUiThread(new Runnable() {
			public void run() {
				mainView.setBackgroundColor(getResources().getColor(colorId));
			}
		});
	}

	/**
	 * Replaces the content but is not pushed onto fragmentStack, so back navigation never returns
	 * to the loading view.
	 */
	public void gotoPayLoadFragment() {
		setMainViewColor(ResourceUtils.getColorId(this, "ly_color_cc000000"));
		Fragment fragment = new PelriTecPayLoadFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(ResourceUtils.getViewId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
	}

	/**
	 * Passes the launch intent's extras through unchanged as arguments and pushes the fragment, so
	 * onBackPressed counts it.
	 */
	public void gotoPayFragment() {
		setMainViewColor(android.R.color.white);
		Fragment fragment = new PelriTecPayFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(ResourceUtils.getViewId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
		fragmentStack.add(fragment);
	}
	
	public void gotoTencentPayFragment() {
		setMainViewColor(android.R.color.white);
		Fragment fragment = new PelriTecPaySwitchFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(ResourceUtils.getViewId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
		fragmentStack.add(fragment);
	}

	/**
	 * Shown through the framework fragment manager, not the support manager that hosts the pay
	 * fragments.
	 */
	public void goToGuestBindFragment() {
		PelriTecGuestBindFragment.getInstance().show(getFragmentManager(), null);
	}

	public void goToBindFragment() {
		PelriTecBindFragment.getInstance().show(getFragmentManager(), null);
	}

	@Override
	public void finish() {
		super.finish();

		// Emptying the stack after super.finish means the pending-transition override below still
		// applies to this close.
		fragmentStack.clear();
		this.overridePendingTransition(-1, -1);
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard before switching fragments or closing, so it does not stay over the
		// next view.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		// With one fragment or none, back means cancel: -4 is reported and the screen closes. With
		// a stack of [pay, switch], back shows index 0 and drops index 1, so the next back
		// cancels.
		if (fragmentStack.size() <= 1) {
			if (callBack != null) {
				callBack.callBack(-4, "取消支付");
			}
			finish();
		} else {
			// The previous fragment object is reattached as is; it is not rebuilt from the intent.
			Fragment fragment = fragmentStack.get(fragmentStack.size() - 2);
			getSupportFragmentManager().beginTransaction()
					.replace(ResourceUtils.getViewId(this, "ly_main_view"), fragment).commitAllowingStateLoss();
			fragmentStack.remove(fragmentStack.size() - 1);
		}
	}

	public void payCallBack(int state, Object msg) {
		// Schedules the bind prompt only on success (state 4), when bindAfterPay is on and the
		// session flag is not 1. It runs before the callback and finish.
		if (SdkState.bindAfterPay && state == 4 && SdkState.UserSession.getFlag() != 1) {
			showBindFragment();
		}
		
		if (callBack != null) {
			callBack.callBack(state, msg);
		}

		finish();
	}

	/**
	 * The 2000 ms delay on the main looper lets this activity finish first. The dialog is then
	 * shown on SdkGameLifecycle.currentActivity, the guest bind dialog for a trial session and the
	 * normal bind dialog otherwise.
	 */
	public static void showBindFragment() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (SdkState.UserSession.isTrial()) {
					PelriTecGuestBindFragment.getInstance().show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);
				} else {
					PelriTecBindFragment.getInstance().show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);
				}
			}
		}, 2000L);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ScancodeH5Activity returns RESULT_OK from both its back and close paths, so any exit
		// from it reports state 5 and closes this screen.
		if(requestCode == ScancodeH5Activity.REQUESTCODE && resultCode == RESULT_OK){
			if (callBack != null) {
				callBack.callBack(5, "操作完成");
			}
			finish();
			
			return;
		}
		
		// A result without data (e.g. a screen closed without one) reads as no response code.
		Bundle bundle = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
		String respCode = bundle.getString("respCode");
		String message = "";
		// Codes 01, 02 and 03 keep -4 and only change the text. Any other non-empty code also
		// reports -4, with an empty message.
		int callBackCode = -4;
		if (TextUtils.isEmpty(respCode)) {
			// No response code: nothing is reported
			return;
		} else if (respCode.equalsIgnoreCase("00")) {
			message = "支付成功！";
			callBackCode = 4;
		} else if (respCode.equalsIgnoreCase("01")) {
			message = "支付失败！";
		} else if (respCode.equalsIgnoreCase("02")) {
			message = "用户取消了支付";
		} else if (respCode.equalsIgnoreCase("03")) {
			message = "返回未知状态！";
		}

		notifyResult(callBackCode, message);
	}
	
	/**
	 * Runs the same steps as payCallBack, with the same order and the same bind-prompt rule.
	 */
	public final void notifyResult(int state, Object msg) {
		if (SdkState.bindAfterPay && state == 4 && SdkState.UserSession.getFlag() != 1) {
			showBindFragment();
		}
		
		if (callBack != null) {
			callBack.callBack(state, msg);
		}

		finish();
	}
}
