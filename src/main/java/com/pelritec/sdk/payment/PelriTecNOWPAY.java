/*
 * Runs one payment through the brameLio plugin. pay() stores the caller's activity and callback,
 * shows the plugin's loading view and asks PelriTecApiClient to create the order. The order
 * callback posts the returned bundle to a main-looper handler. The handler takes either a poststr
 * (what 1) or a tn (what 2) out of the bundle's payParam JSON. A poststr is handed to the plugin
 * together with payResultReceiver, which turns the plugin's respCode into a result code and a text
 * for the caller; a tn becomes the image on a QR page. Order failures and empty values reach the
 * callback as -4.
 */
package com.pelritec.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.ResultCallback;
import android.support.v4.ResourceUtils;
import android.support.v4.PelriTecApiClient;
import android.text.TextUtils;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.ScancodeH5Activity;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.view.BramelioLoading;

import org.json.JSONObject;

/**
 * Pays through the brameLio plugin. It first creates the server order, then either starts the
 * plugin with the returned poststr or, for the "weixin_qr" channel, opens a QR page. Every pay()
 * call overwrites activity, callBack and payChannelType, and the handler and callbacks read them
 * later.
 */
public class PelriTecNOWPAY implements IPelriTecPayment {

    /**
     * Set by each pay(). The handler uses it to look up string resources and to start the QR page.
     */
    public Activity activity;

    /**
     * Gets every outcome. Each use checks it for null first, so a null callback quietly drops
     * results.
     */
    public IPelriTecCallBack callBack;

    /**
     * Shown in pay() and dismissed by every handler message. For what 1 it is passed back to the
     * plugin as its custom loading view.
     */
    public BramelioLoading loading;

    /**
     * Initialised again with the activity on each pay() call. The handler uses it only for what 1.
     */
    public BramelioPlugin plugin;

    public String payChannelType;

    /**
     * Runs on the main looper whatever thread delivers the order result. loading.dismiss() runs
     * before any check, so the handler relies on pay() having set loading before any message
     * arrives; what 0 does nothing more.
     */
    public  Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            loading.dismiss();
            if (1 == msg.what) {
                String poststr = getPostStr(((Bundle)msg.obj));
                // getPostStr returns "" on any parse failure, so a missing or empty poststr ends
                // here with -4 and the plugin is never started.
                if (TextUtils.isEmpty(poststr)) {
                    if (null != callBack) {
                        callBack.callBack(-4,activity.getString(ResourceUtils.getStringId(activity,"ly_code_order_err")));
                    }
                    return;
                }
                // The plugin reports back through payResultReceiver, which reads the callBack
                // field as it is at that moment, not as it was when pay() ran.
                plugin.setCustomLoading(loading)
                        .setCallResultReceiver(payResultReceiver)
                        .pay(poststr);
            } else if (2 == msg.what) {
                String tn = getTn(((Bundle)msg.obj));
                if (!TextUtils.isEmpty(tn)) {
                    // Every space becomes "+" before tn is used as the img src; for example "ab
                    // cd" becomes "ab+cd".
                    tn = tn.replace(" ","+");
                    Intent intent=new Intent(activity,ScancodeH5Activity.class);
                    intent.putExtra("title","微信扫码支付");
                    intent.putExtra("payInfo","<html lang=\"zh-CN\"><body><center><img width=\"200\" height=\"200\" src=\"" + tn + "\"/><h4>请使用微信扫码支付</h4></center></body>");
                    intent.putExtra("type",1);
                    // Nothing in this class receives the activity result, so on the QR path the
                    // callback here is called only when tn is empty.
                    activity.startActivityForResult(intent,ScancodeH5Activity.REQUESTCODE);
                } else {
                    if (null != callBack) {
                        callBack.callBack(-4,activity.getString(ResourceUtils.getStringId(activity,"ly_code_order_err")));
                    }
                }
            }
        }
    };

    /**
     * Turns the plugin's response into one callback: code 4 only on success, -4 in every other
     * case, with a text chosen by status.
     */
    public ReceivePayResult payResultReceiver = new ReceivePayResult() {
        @Override
        public void onBramelioTransResult(ResponseParams response) {

            String respCode = response.respCode;
            String errorCode = response.errorCode;
            String errorMsg = response.respMsg;
            StringBuilder builder = new StringBuilder();
            int code = -4;
            // map the brameLio response code to a display status
            int status = -1;
            // Example: respCode "02" gives status 1, so the text reports a cancel and code stays
            // -4. Any respCode not listed keeps status -1 and falls to the default text, which
            // shows respCode and respMsg as they came.
            switch (respCode) {
                case "00":
                    status = 0;
                    break;
                case "01":
                    status = 2;
                    break;
                case "02":
                    status = 1;
                    break;
                case "03":
                    status = 3;
                    break;
            }

            switch (status) {
                case 0:
                    builder.append("交易状态:").append("成功");
                    code = 4;
                    break;
                case 1:
                    builder.append("交易状态:").append("取消");
                    break;
                // Only the failure text includes errorCode. For example, errorCode "E1" and
                // respMsg "x" put "E1" after the error-code label and "x" after the reason label.
                case 2:
                    builder.append("交易状态:").append("失败").append("\n")
                            .append("错误码:").append(errorCode).append("原因:")
                            .append(errorMsg);
                    break;
                case 3:
                    builder.append("交易状态:").append("未知").append("\n")
                            .append("原因:").append(errorMsg);
                    break;
                default:
                    builder.append("respCode=").append(respCode).append("\n")
                            .append("respMsg=").append(errorMsg);
                    break;
            }

            if (null != callBack) {
                callBack.callBack(code, builder.toString());
            }
        }
    };

    /**
     * Overwrites the shared fields, so a second pay() before the first one finishes sends the
     * first payment's results to the new callback and activity.
     */
    @Override
    public void pay(Activity activity, PelriTecPayInfo orderInfo, Bundle params, IPelriTecCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // Read again in the order callback: "weixin_qr" picks what 2, and any other value, null
        // included, picks what 1.
        payChannelType = params.getString("payChannelType");
        //初始化ipaynow
        plugin = BramelioPlugin.getInstance().init(activity);
        loading = plugin.getDefaultLoading();
        loading.setLoadingMsg("正在生成订单");
        loading.show();
        PelriTecApiClient.getInstance().createOrder(params.getString("payChannel"),
                params.getString("payChannelType"),
                params.getString("orderType"), orderInfo, new ResultCallback() {
                    @Override
                    public void onResult(PelriTecResult result, Bundle data) {
                        // Sent before the result is checked so loading is dismissed on every path,
                        // including the failure branch that reports -4 straight from this
                        // callback.
                        handler.sendEmptyMessage(0);
                        if (result.isOK()) {
                            Message message = Message.obtain();
                            message.obj = data;
                            if ("weixin_qr".equals(payChannelType)) {
                                message.what = 2;
                            } else {
                                message.what = 1;
                            }
                            handler.sendMessage(message);
                        } else {
                            if (null != PelriTecNOWPAY.this.callBack) {
                                PelriTecNOWPAY.this.callBack.callBack(-4,activity.getString(ResourceUtils.getStringId(activity,"ly_code_order_err")));
                            }
                        }
                    }
                });
    }

    /**
     * Parses payParam as a JSON object and returns its "tn" string. Any exception while reading,
     * such as a missing payParam or a missing key, is printed and leaves "" as the result.
     */
    public final String getTn(Bundle data){
        String order = "";
        try {
            JSONObject orderObj = new JSONObject(data.getString("payParam"));
            order = orderObj.getString("tn");
        } catch (Exception e){
            e.printStackTrace();
        }
        return order;
    }


    /**
     * Returns "" on the same failures as getTn, using "poststr" as the key. The handler treats ""
     * as an order error too.
     */
    public final String getPostStr(Bundle data){
        String order = "";
        try {
            JSONObject orderObj = new JSONObject(data.getString("payParam"));
            order = orderObj.getString("poststr");
        } catch (Exception e){
            e.printStackTrace();
        }
        return order;
    }


}
