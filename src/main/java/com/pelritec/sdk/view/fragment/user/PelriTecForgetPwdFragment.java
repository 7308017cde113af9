/*
 * Runs the first step of a password reset in a dialog: the user enters an account or phone, asks
 * for an SMS code, then submits that code for checking. InstanceHolder hands out one shared
 * instance, so its views, handler and stored account name carry over between shows. onCreateView
 * records the host activity, then initViews finds the views, builds the countdown handler on the
 * main looper and wires the buttons. A successful send posts a message to that handler. A
 * successful check stores the phone and code on PelriTecMainActivity and opens
 * PelriTecInputPwdFragment, and onDetach clears queued countdown messages.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.ResultCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.ForgetPwdCountDownHandler;
import android.support.v4.LoadingDialog;
import android.support.v4.ToastUtil;
import android.support.v4.PrefsUtil;
import android.support.v4.SdkState;
import android.support.v4.PelriTecApiClient;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;

/**
 * 《忘记密码》fragment
 */
public class PelriTecForgetPwdFragment extends BaseDialogFragment{
    /**
     * The holder keeps one shared instance, so these fields keep their values between shows;
     * onStart resets both inputs on the first start of each showing.
     */
    public Activity hostActivity;
    public String uname;
    public ImageView backButton;
    public EditText phoneEdit;
    public EditText verCodeEdit;
    public Button verCodeButton;
    public ProgressBar progressBar;
    public Button nextButton;
    
    public Handler handler;//倒计时Handler
    /**
     * Shown whenever isPhoneValid fails. It is fixed text, while the bounds actually applied are
     * read from SdkState at check time.
     */
    public String invalidPhoneMessage = "请填写6—20位账号";

    public static PelriTecForgetPwdFragment getInstance(){
    	return InstanceHolder.getInstance();
    }
	
	/**
	 * The static final instance is created when this holder class is first loaded, which happens
	 * on the first getInstance call.
	 */
	public static class InstanceHolder{
		public static final PelriTecForgetPwdFragment INSTANCE = new PelriTecForgetPwdFragment();
		public static PelriTecForgetPwdFragment getInstance(){
			return INSTANCE;
		}
	}

    /**
     * These static accessors take the fragment as an argument, so code holding only a reference to
     * it can reach its views, handler, host activity and validity checks.
     */
    public static ProgressBar getProgressBar(PelriTecForgetPwdFragment fragment){
    	return fragment.progressBar;
    }

    public static Button getVerCodeButton(PelriTecForgetPwdFragment fragment){
    	return fragment.verCodeButton;
    }

    public static void updateCountDownText(PelriTecForgetPwdFragment fragment, String countString){
    	fragment.setCountDownText(countString);
    }

    public static boolean checkVerCodeFilled(PelriTecForgetPwdFragment fragment){
    	return fragment.isVerCodeFilled();
    }

    public static Handler getHandler(PelriTecForgetPwdFragment fragment){
    	return fragment.handler;
    }

    public static Activity getHostActivity(PelriTecForgetPwdFragment fragment){
    	return fragment.hostActivity;
    }

    public static String getInvalidPhoneMessage(PelriTecForgetPwdFragment fragment){
    	return fragment.invalidPhoneMessage;
    }

    public static boolean checkPhoneValid(PelriTecForgetPwdFragment fragment){
    	return fragment.isPhoneValid();
    }

    public static EditText getPhoneInput(PelriTecForgetPwdFragment fragment){
    	return fragment.phoneEdit;
    }

    public static EditText getVerCodeInput(PelriTecForgetPwdFragment fragment){
    	return fragment.verCodeEdit;
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be set before initViews, since every view id lookup there and the stored account
        // name read in setListeners go through hostActivity.
        hostActivity = getActivity();
        View fragmentView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "cx_fragment_forget_pwd_layout"), container, false);
        initViews(fragmentView);
        return fragmentView;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        // Only the first start of a showing resets; a return to the app keeps what was typed.
        if (!isFirstStart()) {
            return;
        }
		// With a saved account name, for example "alice" stored under "uname", the phone field is
		// prefilled and focus moves to the code field. Otherwise both fields start empty.
		if(!SignUtils.isEmpty(uname)){//如果账号存在,只需要填写 验证码,自动请求焦点
			phoneEdit.setText(uname);
			verCodeEdit.requestFocus();
			verCodeEdit.setText("");
		} else {
			phoneEdit.setText("");
            verCodeEdit.setText("");
		}
    }
    
    @Override
	public void dismiss() {
		super.dismiss();
	}
   
	public final void initViews(View view){
        backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_back"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_forget_pwd_phone"));
        verCodeEdit = (EditText) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_ver_phone"));
        verCodeButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_obtain_ver_code_btn"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_obtain_ver_code_progress"));
        nextButton = (Button) view.findViewById(ResourceUtils.getViewId(hostActivity, "cx_ver_next_step"));
        
        // Built on the main looper so its messages are handled on the UI thread, where the button
        // text can be changed. setListeners comes after it because the listeners use these views
        // and this handler.
        handler = new ForgetPwdCountDownHandler(this, Looper.getMainLooper());//创建handler
        setListeners();
    }
        
    public final void setListeners(){
    	
    	// Read on each view creation and trimmed. A missing key yields "", which onStart treats as
    	// no saved account.
    	uname = PrefsUtil.getString(hostActivity, "uname", "").trim();

        // Caps code entry at 8 characters.
        verCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        verCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the request runs, the button is disabled and its text cleared, with the
                // spinner in its place. The callback restores the label and re-enables the button
                // whether the send succeeded or failed.
                if (isPhoneValid()) {
                	verCodeEdit.requestFocus();
                	verCodeButton.setEnabled(false); //这个置为false，在回调中改成true
                    verCodeButton.setText("");
                    progressBar.setVisibility(View.VISIBLE);

                    // The 2 passed here is the same value that verifySmsCode receives in the
                    // next-step listener.
                    PelriTecApiClient.getInstance().sendSmsCode(
                    		phoneEdit.getText().toString(),
                    		2,
                            new ResultCallback() {
                                @Override
                                public void onResult(final PelriTecResult ret, Bundle info) {
                                	// runOnUiThread runs the block on the UI thread, immediately
                                	// if already there. This keeps the view changes on that thread
                                	// whichever thread delivers the result.
                                	hostActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											verCodeButton.setText("获取验证码");
		                                    verCodeButton.setEnabled(true);
		                                    progressBar.setVisibility(View.GONE);
		                                    if (ret.isOK()){
		                                    	ToastUtil.showToast(hostActivity, hostActivity.getString(ResourceUtils.getStringId(hostActivity, "ly_forget_pwd_send_verification_code_suc")));
		                                    	// what is 1, the same code that onDetach removes.
		                                    	// arg1 carries 60 to the countdown handler.
		                                    	Message message = new Message();
		                                    	message.what = 1;
		                                    	message.arg1 = 60;
		                                    	handler.sendMessage(message);
		                                    }else {
		                                    	ToastUtil.showToast(hostActivity, ret.getMsg());
		                                    } 
										}
                                	});
                                }
                            });
                } else {
                	ToastUtil.showToast(hostActivity, invalidPhoneMessage);
                    phoneEdit.requestFocus();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下一步
            	if (isPhoneValid()){
            		if(isVerCodeFilled()) {
            			final LoadingDialog dialog = LoadingDialog.createLoadingDialog(hostActivity);
            			dialog.show();
            			PelriTecApiClient.getInstance().verifySmsCode(
            					phoneEdit.getText().toString(), 
            					verCodeEdit.getText().toString(), 
            					2, new ResultCallback() {
            						@Override
            						public void onResult(PelriTecResult ret,
            								Bundle info) {
            							dialog.dismiss();
            							if(ret.isOK()){
            								// The checked phone and code are kept on
            								// PelriTecMainActivity before PelriTecInputPwdFragment is
            								// shown, trimmed the same way isPhoneValid trims.
            								PelriTecMainActivity.mLastVerPhone = phoneEdit.getText().toString().trim();
                                            PelriTecMainActivity.mLastVerCode = verCodeEdit.getText().toString().trim();
                                            PelriTecInputPwdFragment.getInstance().show(hostActivity.getFragmentManager(), null);
            							}else {
            								ToastUtil.showToast(hostActivity, ret.getMsg());
            							}
            						}
            			});
            		} else {
            			ToastUtil.showToast(hostActivity, getString(ResourceUtils.getStringId(hostActivity, "ly_forget_pwd_invaild_ver_code")));
                        verCodeEdit.requestFocus();
            		}
            		
            	} else {
            		ToastUtil.showToast(hostActivity, invalidPhoneMessage);
                    phoneEdit.requestFocus();
            	}
                
            }
        });
    }
    
    /**
     * 设置验证码按钮的倒计时文字
     */
    public final void setCountDownText(String countString){
    	verCodeButton.setText(countString);
    }
    
    /**
     * Bounds are inclusive and read from SdkState on each call. With limits of 6 and 20, "  abc123
     * " trims to 6 characters and passes, while "abc12" fails.
     */
    public final boolean isPhoneValid(){
        String phone = phoneEdit.getText().toString().trim();
        return phone.length() >= SdkState.UserSession.getUserLimit().getUnameLenMin() 
        		&& phone.length() <= SdkState.UserSession.getUserLimit().getUnameLenMax();
    }
    /**
     * Whitespace-only input trims to "" and counts as not filled. The 8-character filter bounds
     * the upper length.
     */
    public final boolean isVerCodeFilled(){
    	String verCode = verCodeEdit.getText().toString().trim();
        return !SignUtils.isEmpty(verCode);
    }

    @Override
    public void onDetach() {
    	// Removes pending what=1 messages, so no queued countdown message is handled after the
    	// fragment has left its activity.
    	if(handler.hasMessages(1)){
    		handler.removeMessages(1);
    	}
    	
    	super.onDetach();
    }
}
