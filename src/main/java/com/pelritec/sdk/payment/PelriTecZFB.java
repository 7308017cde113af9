/*
 * Pays through Alipay. pay() shows a progress dialog and asks PelriTecApiClient to create the
 * order, then the order callback reads poststr from the returned payParam JSON. For "zfb_qr" the
 * poststr goes to the handler as a scan URL to show as a QR image. Otherwise it is passed to
 * Alipay's PayTask.pay, and the returned result string goes to the handler for PayResult to
 * report. The handler runs on the main looper and reads the activity and callBack fields, which
 * each pay() call overwrites. Order failures and an empty poststr reach the callback as -4.
 */
package com.pelritec.sdk.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.ResultCallback;
import android.support.v4.ResourceUtils;
import android.support.v4.PelriTecApiClient;
import android.support.v4.PayResult;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PelriTecZFB implements IPelriTecPayment {

    public Activity activity;

    public IPelriTecCallBack callBack;

    /**
     * Created in pay() by ProgressDialog.show. The handler checks it for null, so a message that
     * arrives before any pay() does not throw.
     */
    public ProgressDialog progressDialog;

    public String payChannelType;

    /**
     * Main-looper handler. Each message closes the progress dialog if it is still showing. what 0
     * only closes it, 1 passes the Alipay result string and callBack to PayResult, and 2 opens the
     * QR page.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (1 == msg.what) {
                String result = ((String) msg.obj);
                PayResult payResult = new PayResult(result);
                payResult.dispatchResult(callBack);
            } else if (2 == msg.what) {
                String scanUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(scanUrl)) {
                    try {
                        // The image is loaded from createQrUrl with the encoded scan URL as
                        // codeUrl; for example "a b&c" encodes to "a+b%26c".
                        String url = PelriTecConstant.createQrUrl;
                        String codeUrl = URLEncoder.encode((String) msg.obj, "utf-8");
                        Intent intent=new Intent(activity,ScancodeH5Activity.class);
                        intent.putExtra("title","支付宝扫码支付");
                        intent.putExtra("payInfo","<html lang=\"zh-CN\"><body><center><img width=\"200\" height=\"200\" src=\"" + url + "?codeUrl=" + codeUrl + "\"/><h4>请使用支付宝扫码支付</h4></center></body></html>");
                        intent.putExtra("type",1);
                        activity.startActivityForResult(intent,ScancodeH5Activity.REQUESTCODE);
                    } catch (UnsupportedEncodingException e) {
                        if (null != callBack) {
                            callBack.callBack(-4,activity.getString(ResourceUtils.getStringId(activity,"ly_code_order_err")));
                        }
                    }
                } else {
                    if (null != callBack) {
                        callBack.callBack(-4,activity.getString(ResourceUtils.getStringId(activity,"ly_code_order_err")));
                    }
                }
            }
        }
    };

    @Override
    public void pay(final Activity activity, PelriTecPayInfo orderInfo, final Bundle params, final IPelriTecCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        payChannelType = params.getString("payChannelType");
        progressDialog = ProgressDialog.show(activity, null, "订单生成中,请稍后...");
        PelriTecApiClient.getInstance().createOrder(params.getString("payChannel"),
                params.getString("payChannelType"),
                params.getString("orderType"), orderInfo, new ResultCallback() {
            @Override
            public void onResult(PelriTecResult result, Bundle data) {
                // Sent first so the dialog is dismissed on every path, including the early returns
                // below that report -4 without sending any other message.
                handler.sendEmptyMessage(0);
                if (result.isOK()) {
                    String orderInfo = parsePostStr(data);
                    Message message = Message.obtain();
                    // The QR path forwards orderInfo even when it is empty, and the handler then
                    // reports -4.
                    if ("zfb_qr".equals(payChannelType)) {
                        message.obj = orderInfo;
                        message.what = 2;
                    } else {
                        // Only the PayTask path checks for an empty orderInfo here, so Alipay is
                        // never called with "".
                        if (TextUtils.isEmpty(orderInfo)) {
                            if (null != PelriTecZFB.this.callBack) {
                                PelriTecZFB.this.callBack.callBack(-4,activity.getString(ResourceUtils.getStringId(activity,"ly_code_order_err")));
                            }
                            return;
                        }
                        PayTask alipay = new PayTask(PelriTecZFB.this.activity);
                        // PayTask.pay blocks until Alipay returns its result string; false asks it
                        // not to show its own loading view. The string goes to the handler as what
                        // 1, so PayResult dispatches on the main looper.
                        String alipayResult = alipay.pay(orderInfo,false);
                        message.obj = alipayResult;
                        message.what = 1;
                    }
                    handler.sendMessage(message);
                } else {
                    if (null != PelriTecZFB.this.callBack) {
                        PelriTecZFB.this.callBack.callBack(-4,activity.getString(ResourceUtils.getStringId(activity,"ly_code_order_err")));
                    }
                }
            }
        });
    }

    /**
     * Returns "" when payParam is missing, is not JSON or lacks "poststr"; the caller reports ""
     * as an order error.
     */
    public static String parsePostStr(Bundle data){
        String order = "";
        try {
            JSONObject orderObj = new JSONObject(data.getString("payParam"));
            order = orderObj.getString("poststr");
        } catch (Exception e){
            // The exception is only printed; the caller sees just the empty string.
            e.printStackTrace();
        }
        return order;
    }

}
