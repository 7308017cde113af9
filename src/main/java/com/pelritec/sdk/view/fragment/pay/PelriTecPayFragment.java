/*
 * Shows the cashier screen for one order. initViews reads the order from the "info" argument,
 * shows the amount and a collapsible description, and then posts a request for payment channels.
 * The HTTP callback never touches views itself: it posts a message with code 0 to 4 to the
 * main-thread handler. The handler either fills the channel grid or shows a toast, opens an auth
 * or bind dialog and reports -4 to the host PelriTecPayActivity. Tapping a channel loads a payment
 * class by name, built from the channel code, and its result goes to the same host callback.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.ResponseCallback;
import android.support.v4.app.FragmentActivity;
import android.support.v4.ChannelInfo;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseFragment;
import android.support.v4.SdkState;
import android.support.v4.SdkGameLifecycle;
import android.support.v4.ApiResponse;
import android.support.v4.SdkJsonResponse;
import android.support.v4.HttpRequest;
import android.support.v4.PaymentAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecAuthFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付界面
 *
 */
public class PelriTecPayFragment extends BaseFragment {

    /**
     * Set in initViews. Every report casts it to PelriTecPayActivity, so this fragment only works
     * inside that activity.
     */
    public FragmentActivity activity;

    /**
     * Read from the "info" argument. initViews calls getMoney() on it without a null check, so
     * that argument must be supplied.
     */
    public PelriTecPayInfo payInfo;

    /**
     * Hidden in initViews and not made visible anywhere in this class, although it is given a
     * toggle listener.
     */
    public ImageView moreButton;

    public TextView moreText;

    /**
     * Filled by setupPayList once the channel reply arrives.
     */
    public GridView payList;

    //可供用户选择的支付渠道
    public List<ChannelInfo> payments;

    /**
     * itemClickListener reads the tapped ChannelInfo from this adapter, so it must exist before
     * clicks are handled.
     */
    public PaymentAdapter adapter;

    //防止重复点击支付按钮
    public boolean paying = false;

    /**
     * Bound to the main looper so messages posted from the HTTP callback run on the UI thread,
     * where toasts, dialogs and views can be used. Codes are 0 for a failed channel list, 1 for
     * the list in msg.obj, 2 for unverified identity, 3 for an unbound account and 4 for blocked
     * payment with optional text in msg.obj. Every code except 1 ends by reporting -4 to the host.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0:
                    Toast.makeText(activity, "支付列表获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    ((PelriTecPayActivity) activity).payCallBack(-4, "支付列表获取失败");
                    break;
                case 1:
                    // Unchecked cast. requestPayChannels always puts a List<ChannelInfo> here for
                    // code 1.
                    payments = (List<ChannelInfo>) msg.obj;
                    setupPayList();
                    break;
                case 2:
                    Toast.makeText(activity, "请先实名认证", Toast.LENGTH_SHORT).show();
                    // Shown on SdkGameLifecycle.currentActivity's fragment manager, not on this
                    // fragment's host activity.
                    PelriTecAuthFragment.getInstance().show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);
                    ((PelriTecPayActivity) activity).payCallBack(-4, "未实名认证");
                    break;
                case 3:
                    Toast.makeText(activity, "请先绑定账户", Toast.LENGTH_SHORT).show();
                    //游客
                    if (SdkState.UserSession.isTrial()) {
                        PelriTecGuestBindFragment.getInstance().show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);
                    } else {
                        PelriTecBindFragment.getInstance().show(SdkGameLifecycle.currentActivity.getFragmentManager(), null);
                    }
                    ((PelriTecPayActivity) activity).payCallBack(-4, "未绑定账户");
                    break;
                case 4:
                    // Null unless the server's certification value was "1", so without it the
                    // generic text below is used.
                    String intervene = (String) msg.obj;
                    if (TextUtils.isEmpty(intervene)) {
                        intervene = "暂不能支付";
                    }
                    Toast.makeText(activity, intervene, Toast.LENGTH_SHORT).show();
                    ((PelriTecPayActivity) activity).payCallBack(-4, intervene);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime, so a renamed resource fails only when this
        // screen opens.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ly_fragment_pay_layout"), container, false);
        initViews(view, getActivity());
        return view;
    }

    /**
     * Views are bound before requestPayChannels runs, because a code 1 reply calls setupPayList,
     * which needs payList.
     */
    public final void initViews(View view, FragmentActivity activity) {
        this.activity = activity;

        Bundle bundle = getArguments();
        if (bundle != null) {
            payInfo = (PelriTecPayInfo) bundle.getSerializable("info");
        }

        ImageView closeBtn = (ImageView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_close"));
        TextView sumMoneyText = (TextView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_sum_money"));
        moreButton = (ImageView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_more_btn"));
        moreText = (TextView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_more_text"));
        payList = (GridView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_cp_list"));

        moreButton.setVisibility(View.GONE);
        // Grows the arrow's touch area by 10 on each side, making the small icon easier to hit.
        SignUtils.expandTouchArea(moreButton, 10, 10, 10, 10);  //将区域扩大
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelriTecPayFragment.this.activity.onBackPressed();
            }
        });

        int payNum = payInfo.getMoney();
        // Divides by 100 as a float, so a money value of 1250 shows as "12.5" and 100 shows as
        // "1.0".
        sumMoneyText.setText(String.valueOf(payNum / 100f));
        moreText.setText(payInfo.getDesc());
        // Starts collapsed. The click handler treats a height of 0 as collapsed and any other
        // height as expanded.
        moreText.setHeight(0);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation buttonAni;
                Animation textAni;
                FragmentActivity hostActivity = PelriTecPayFragment.this.activity;
                // A nonzero height means expanded, so collapse from the height given by
                // SignUtils.getTextViewHeight to 0. Otherwise expand from 0 to that height. Both animations
                // last 300 ms.
                if (moreText.getHeight() != 0) {
                    buttonAni = AnimationUtils.loadAnimation(hostActivity, ResourceUtils.getAnimId(hostActivity, "ly_more_arrow_retate_anim_close"));
                    textAni = new HeightAnimation(moreText, 300, SignUtils.getTextViewHeight(moreText), 0);
                } else {
                    buttonAni = AnimationUtils.loadAnimation(hostActivity, ResourceUtils.getAnimId(hostActivity, "ly_more_arrow_retate_anim_open"));
                    textAni = new HeightAnimation(moreText, 300, 0, SignUtils.getTextViewHeight(moreText));
                }
                // The arrow rotation and the height change start together, so the arrow turns
                // while the text opens or closes.
                moreButton.startAnimation(buttonAni);
                moreText.startAnimation(textAni);
            }
        });

        //请求渠道
        requestPayChannels();
    }

    //元素的高度动画效果
    public class HeightAnimation extends Animation {
        /**
         * Heights in pixels. applyTransformation moves linearly from the first to the second.
         */
        public final int startHeight;
        public final int endHeight;
        public final View targetView;

        /**
         * setFillAfter keeps the final height after the animation ends, so a collapsed view stays
         * at 0.
         */
        public HeightAnimation(View view, int duration, int startHeight, int endHeight) {
            this.targetView = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(duration);
            setFillAfter(true);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation: from 0 to 120 at interpolatedTime 0.5 gives 60. Writing into
            // the layout params and requesting layout resizes the view on each frame.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // Only delegates. The heights are fixed in the constructor, so nothing needs to be
            // measured here.
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the view's bounds change, since the height is rewritten on each
            // frame.
            return true;
        }
    }

    /**
     * Posts the user's game, device and channel fields and turns the reply into one handler
     * message. A failed response gives 0. A certification of "0" gives 3 for trial users and 2
     * otherwise. A payable value of "0" gives 4. A missing or unreadable payChannels gives 0.
     * Anything else gives 1 with the active channels. payable is only checked when certification
     * is non-empty.
     */
    public final void requestPayChannels() {
        final Bundle bundle = new Bundle();
        bundle.putString("game", SdkState.gameId);
        {
            // The server is told whether the device looks like an emulator through the type field.
            if (PelriTecDeviceUtils.isEmulator(activity)) {
                bundle.putString("type", "emulator");
            } else {
                bundle.putString("type", "android");
            }
        }
        bundle.putString("token", SdkState.UserSession.getToken());
        bundle.putString("deviceId", PelriTecDeviceUtils.getOpenUDID(activity));
        bundle.putString("adChannelId", SdkState.adChannelId);
        bundle.putString("adChannelChildId",SdkState.adChannelChildId);
        bundle.putString("platform",SdkState.channel);

        new HttpRequest().postAsync(PelriTecConstant.payChannelsV2Url, bundle, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // No views are touched in this callback. Every outcome goes through handler, which
                // runs on the main thread.
                SdkJsonResponse dataJson = new SdkJsonResponse().parse(response.getContent());
                if (dataJson.getBaseResponse().isOK()) {

                    String bindAuth = dataJson.getString("certification");
                    if (!TextUtils.isEmpty(bindAuth)) {
                        if ("0".equals(bindAuth)) {   //未认证
                            //若为游客显示绑定提示,否则显示实名认证
                            if (SdkState.UserSession.isTrial()) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                            return;
                        }
                        String intervene = dataJson.getString("payable");
                        //限制用户充值
                        if (!TextUtils.isEmpty(intervene) && "0".equals(intervene)) {
                            Message message = Message.obtain();
                            message.what = 4;
                            // Only a certification of "1" gets the minor-specific text. Otherwise
                            // obj stays null and the handler shows its default text.
                            if ("1".equals(bindAuth)) {
                                message.obj = "未成年不能支付";
                            }
                            handler.sendMessage(message);
                            return;
                        }
                    }
                    JSONArray array = dataJson.getJSONArray("payChannels");
                    if (array != null) {
                        int len = array.length();
                        try {
                            List<ChannelInfo> pays = new ArrayList<ChannelInfo>();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = array.getJSONObject(i);
                                // getBoolean throws if status is missing, and that fails the whole
                                // list with code 0 instead of skipping the one entry.
                                boolean srvState = item.getBoolean("status");
                                if (srvState) {
                                    ChannelInfo p = new ChannelInfo();
                                    p.setName(item.getString("name"));
                                    p.setPayChannel(item.getString("payChannel"));
                                    p.setChildChannel(item.getString("childChannel"));
                                    p.setStatus(srvState);
                                    pays.add(p);
                                }
                            }

                            // Sent as code 1 even when no channel is active. setupPayList then
                            // shows an empty one-column grid.
                            Message message = Message.obtain();
                            message.obj = pays;
                            message.what = 1;
                            handler.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    //展示支付渠道列表
    public final void setupPayList() {
        adapter = new PaymentAdapter(activity, payments);
        // With 0 or 1 channels the grid uses a single column, so a lone channel is not squeezed
        // into a multi-column layout.
        if(payments.size()<2){
            payList.setNumColumns(1);
        }
        payList.setAdapter(adapter);
        // The listener is attached only after the adapter exists, because it reads the channel
        // from the adapter.
        payList.setOnItemClickListener(itemClickListener);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores any tap once a channel has been chosen.
            if (paying) {   //已经在支付流程中
                return;
            }
            // Set before the try and not reset in this class, so even a channel that failed to
            // load blocks later taps.
            paying = true;

            ChannelInfo payment = (ChannelInfo) adapter.getItem(position);
            try {
                //转换为大写
                String sdkName = "com.pelritec.sdk.payment.PelriTec" + payment.getPayChannel().toUpperCase(Locale.US);
                // A missing class, a class that can't be created with a no-arg constructor, or one
                // that isn't an IPelriTecPayment all land in the catch below. That catch reports -4
                // with the channel name.
                Class objectClass = Class.forName(sdkName);
                // Needs an accessible no-arg constructor, for example PelriTecALIPAY for a channel
                // code "alipay".
                IPelriTecPayment payObject = (IPelriTecPayment) objectClass.newInstance();

                Bundle bundle = new Bundle();
                bundle.putString("payChannel", payment.getPayChannel());
                //orderType
                bundle.putString("orderType","2");
                bundle.putString("payChannelType",payment.getChildChannel());
                // The payment object runs its own flow, and its code and data go to the host
                // unchanged.
                payObject.pay(activity, payInfo, bundle, new IPelriTecCallBack() {
                    @Override
                    public void callBack(int code, Object data) {
                        ((PelriTecPayActivity) activity).payCallBack(code, data);
                    }
                });
            } catch (Exception e) {
                // Reports the failure under the channel's display name, for both the toast and the
                // host callback.
                e.printStackTrace();
                Toast.makeText(activity, payment.getName() + "支付异常", Toast.LENGTH_SHORT).show();
                ((PelriTecPayActivity) activity).payCallBack(-4, payment.getName() + "支付异常");
            }
        }
    };
}
