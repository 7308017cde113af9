/*
 * Feeds a list of payment channels to an Android list view and shows each channel's name in one
 * row layout. The list is kept by reference, so the count and the rows follow later changes to it.
 */
package android.support.v4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    public Context context;
    public List<ChannelInfo> payments;

    public PaymentAdapter(Context context, List<ChannelInfo> payments) {
        this.context = context;

        this.payments = payments;
    }

    @Override
    public int getCount() {
        return this.payments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids move when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout and label ids are looked up by resource name through ResourceUtils on every
        // call.
        ViewHolder holder = ViewHolder.get(this.context,
                convertView, parent, ResourceUtils
                        .getLayoutId(this.context, "ly_pay_list_item"),
                position);
        TextView label = (TextView) holder.getView(ResourceUtils.getViewId(
                this.context, "ly_pay_type"));

        label.setText(this.payments.get(position).getName());
        return holder.getConvertView();
    }

}
