/*
 * Shows the order summary and a grid of payment channels, then starts a payment when a channel is
 * tapped. The fragment arguments supply the order under "info" and an optional rebate; initViews
 * reads them before setupListeners fills the texts and builds the grid. A tap applies the rebate
 * to the amount, maps the grid position to a payment class name plus channel extras, loads that
 * class by name as an IPelriTecPayment, and calls pay with a callback that forwards each result to
 * the hosting PelriTecPayActivity. The paying flag lets only the first tap through.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseFragment;
import android.support.v4.PayChannelAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

public class PelriTecPaySwitchFragment extends BaseFragment {

    public FragmentActivity activity;

    public ImageView closeButton;

    public TextView billText;

    public TextView sumMoneyText;

    public GridView cpListView;

    public PelriTecPayInfo payInfo;

    /**
     * Percentage applied to the amount on payment. It is -1 when the arguments omit it, and any
     * value of zero or below leaves the amount unchanged.
     */
    public int rebate;

    /**
     * Set by the first channel tap; later taps return early while it is true.
     */
    public boolean paying = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ly_fragment_pay_switch_layout"), container, false);
        initViews(view,getActivity());
        return view;
    }

    /**
     * Reads the arguments before setupListeners runs, because setupListeners dereferences payInfo.
     * Arguments without an "info" entry leave payInfo null, and that later call then fails.
     */
    public final void initViews(View view, FragmentActivity activity) {
        this.activity = activity;
        Bundle bundle = getArguments();
        if (bundle != null) {
            payInfo = (PelriTecPayInfo) bundle.getSerializable("info");
            rebate = bundle.getInt("rebate", -1);
        }
        closeButton = (ImageView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_close"));
        billText = (TextView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_bill_text"));
        sumMoneyText = (TextView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_sum_money"));
        cpListView = (GridView) view.findViewById(ResourceUtils.getViewId(this.activity, "ly_pay_cp_list"));

        setupListeners();
    }

    public final void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through the host's back handling, so whatever the activity does on
                // back also applies here.
                activity.onBackPressed();
            }
        });

        int payNum = payInfo.getMoney();
        billText.setText(payInfo.getGoodsName() + " × " + payInfo.getCount());
        // The stored amount is divided by 100 as a float, so 1999 is shown as "¥ 19.99" and 1000
        // as "¥ 10.0".
        sumMoneyText.setText("¥ " + payNum / 100f);

        // The adapter receives the rebate as well as the channel labels from the string array.
        PayChannelAdapter adapter = new PayChannelAdapter(activity, getResources().getStringArray(ResourceUtils.getArrayId(activity, "ly_pay_switch_cp_list")),rebate);
        cpListView.setAdapter(adapter);
        cpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 防止重复点击
                if (paying) {
                    return;
                }
                paying = true;
                // 按折扣比例调整支付金额
                if(rebate > 0){
                    // Integer arithmetic truncates: 1000 with a rebate of 85 becomes 850, and 999
                    // with 85 becomes 849. The new amount is written back into payInfo, so the
                    // payment class sees the discounted value.
                    int money = payInfo.getMoney() * rebate / 100;
                    payInfo.setMoney(money);
                }
                try {
                    String className = null;
                    Bundle bundle = new Bundle();
                    // The grid position must line up with the order of the string array. Positions
                    // 0 to 3 all use the same payment class and differ only in payChannelType. Any
                    // other position leaves className null, and no payment starts.
                    switch (position) {
                        case 0:
                            className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            bundle.putString("payChannel", "nowPay");
                            bundle.putString("orderType", "2");
                            bundle.putString("payChannelType",  "weixin");
                            break;
                        case 1:

                            className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            bundle.putString("payChannel", "nowPay");
                            bundle.putString("orderType", "2");
                            bundle.putString("payChannelType", "qqwallet");
                            break;
                        case 2:

                            className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            bundle.putString("payChannel", "nowPay");
                            bundle.putString("orderType", "2");
                            bundle.putString("payChannelType",  "zfb");
                            break;
                        case 3:

                            className = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            bundle.putString("payChannel", "nowPay");
                            bundle.putString("orderType", "2");
                            bundle.putString("payChannelType",  "bankonline");
                            break;
                    }
                    // 通过反射加载支付实现
                    if (!TextUtils.isEmpty(className)) {
                        // The payment class is loaded by name and built through its no-argument
                        // constructor. It must implement IPelriTecPayment, or the cast throws.
                        Class clazz = Class.forName(className);
                        IPelriTecPayment linYouPayment = (IPelriTecPayment) clazz.newInstance();
                        // Results reach the user only through the cast to PelriTecPayActivity, so
                        // the host must be that activity.
                        linYouPayment.pay(activity, payInfo, bundle, new IPelriTecCallBack() {
                            @Override
                            public void callBack(int retCode, Object value) {
                                ((PelriTecPayActivity) activity).payCallBack(retCode, value);
                            }
                        });
                    }
                } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while loading the class or inside pay is reported with a
                        // toast and passed to the host as code -4 with the same message.
                        Toast.makeText(activity,"支付异常",Toast.LENGTH_SHORT).show();
                        ((PelriTecPayActivity)activity).payCallBack(-4, "支付异常");
                }
            }
        });
    }
}
