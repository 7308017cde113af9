/*
 * List adapter for choosing a payment type. Each row shows a name from payTypes, an icon from a
 * typed-array resource picked once by screen orientation in the constructor, and an optional
 * discount label. Rows are obtained through ViewHolder, and every layout, view and array resource
 * is looked up by name through ResourceUtils.
 */
package android.support.v4;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 支付方式的适配器的Adapter
 */
public class PayChannelAdapter extends BaseAdapter {

    public Context         context;
    public String[]        payTypes;
    public TypedArray      icons;
    public int             rebate;

    public PayChannelAdapter(Context context, String[] payTypes, int rebate) {
        this.context = context;
        this.payTypes = payTypes;
        this.rebate = rebate;// 获取折扣

        // 加载图标
        Configuration config = context.getResources().getConfiguration();
        // Orientation is read only here, so the icon set stays the one chosen at construction
        // until a new adapter is created.
        int ori = config.orientation;
        Resources resources = context.getResources();
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            icons = resources.obtainTypedArray(ResourceUtils.getArrayId(context,
                "ly_pay_switch_cp_land_icons"));
        } else {// 竖屏
            icons = resources.obtainTypedArray(ResourceUtils.getArrayId(context,
                "ly_pay_switch_cp_port_icons"));
        }
    }

    @Override
    public int getCount() {
        // The row count follows payTypes alone; position then indexes both payTypes and icons, so
        // the two must line up entry for entry.
        return payTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = ViewHolder.get(context, convertView, parent,
            ResourceUtils.getLayoutId(context, "ly_pay_switch_list_item"),
            position);

        // 设置支付类型
        ((TextView) mHolder.findView(ResourceUtils.getViewId(context,
            "ly_pay_type"))).setText(payTypes[position]);
        // 设置图标
        ImageView icon = (ImageView) mHolder.findView(ResourceUtils.getViewId(
            context, "ly_pay_icon"));
        icon.setImageDrawable(icons.getDrawable(position));
        // 是否显示折扣
        if (rebate > 0) {
            // 设置折扣
            ((TextView) mHolder.findView(ResourceUtils.getViewId(context,
                "ly_pay_discount"))).setText(rebate + "折");
        } else {
            // A rebate of 0 or below hides the discount view; with rebate 8 the label reads "8折".
            mHolder.findView(ResourceUtils.getViewId(context,
                "ly_pay_discount")).setVisibility(View.GONE);
        }

        return mHolder.getConvertView();
    }
}
