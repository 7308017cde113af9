/*
 * Turns a list of RowItem title/value pairs into Android rows, either all at once in buildLayout
 * or one ListView row at a time in getView. Each row is a horizontal LinearLayout holding a
 * single-line title and a value. The element at index 2 differs: its value is left-aligned and
 * free to wrap, inside a vertical panel that hugs the right edge. Every other value is
 * right-aligned, single-line and ellipsized. getView reuses convertView only when its shape
 * matches the position, and caches both text views in a ViewHolder tag.
 */
package com.bramelio.plugin.view.template.rows;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.view.util.ScaleHelper;
import com.bramelio.plugin.view.template.rows.model.RowModel;
import com.bramelio.plugin.view.template.rows.item.RowItem;

import java.util.ArrayList;

/**
 * Both builders read the inherited data list as a raw ArrayList and cast each element to RowItem,
 * so any other element type throws ClassCastException when its row is built.
 */
public final class RowAdapter extends BaseRowAdapter {

    /**
     * Row相关scale管理
     */
    private ScaleHelper dimens = null;

    /**
     * RowAdapter构造
     */
    public RowAdapter(Context context, ArrayList rowModels) {
        super(context, rowModels);
        // The helper is fetched once here and reused for every dp-to-pixel conversion in both
        // builders.
        this.dimens = ScaleHelper.getInstance();
    }

    /**
     * 动态构建列表行的布局
     */
    public final LinearLayout buildLayout() {
        // Each call returns a fresh vertical layout with one horizontal row per data element,
        // built eagerly and apart from any list recycling; an empty list yields an empty layout.
        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < ((ArrayList) data).size(); i++) {
            LinearLayout itemRow = new LinearLayout(context);
            itemRow.setOrientation(LinearLayout.HORIZONTAL);
            TextView titleText = new TextView(context);
            titleText.setSingleLine();
            titleText.setPadding(0, dimens.dpToPx(6), 0, 0);
            titleText.setTextColor(ThemeColors.black);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp_titleText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp_titleText.rightMargin = dimens.dpToPx(15);
            itemRow.addView(titleText, lp_titleText);
            TextView valueText = new TextView(context);
            valueText.setPadding(0, dimens.dpToPx(6), 0, 0);
            valueText.setTextColor(ThemeColors.black);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Only index 2 takes the panel layout, so with fewer than three elements this else
            // branch never runs.
            if (i != 2) {
                // Width 0 with weight 1 gives the value whatever width is left after the title's
                // wrapped width and its 15dp right margin, so a long value is cut with an ellipsis
                // instead of pushing the title out.
                LinearLayout.LayoutParams lp_valueText = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
                valueText.setGravity(Gravity.RIGHT);
                valueText.setSingleLine();
                valueText.setEllipsize(TextUtils.TruncateAt.END);
                itemRow.addView(valueText, lp_valueText);
            } else {
                LinearLayout.LayoutParams lp_valueText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The panel, not the text, takes the remaining width; its right gravity pushes the
                // wrapped value to the right edge, while the value text itself is left-aligned
                // and, without setSingleLine, may wrap onto several lines.
                LinearLayout tempWeightPanel = new LinearLayout(context);
                tempWeightPanel.setOrientation(LinearLayout.VERTICAL);
                valueText.setGravity(Gravity.LEFT);
                tempWeightPanel.setGravity(Gravity.RIGHT);
                LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                tempWeightPanel.addView(valueText, lp_valueText);
                itemRow.addView(tempWeightPanel, tempLp);
            }

            RowItem rowItem = (RowItem) ((ArrayList) data).get(i);
            titleText.setText(rowItem.getTitle());
            valueText.setText(rowItem.getValue());

            LinearLayout.LayoutParams lp_item_row = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mLayout.addView(itemRow, lp_item_row);
        }
        return mLayout;
    }

    /**
     * ListView列表行数据计算方法getView
     */
    @Override
    public final View getView(int position, View convertView) {

        // Builds a new row when there is no view to reuse, or when the view was built for the
        // other layout (row 2 holds its value in a panel, every other row holds it directly).
        ViewHolder holder;
        // Any recycled view is assumed to be a LinearLayout built by this method. For position 2
        // with a recycled plain row, true != false forces a rebuild; the reverse case rebuilds the
        // same way.
        if (convertView == null || (position == 2) != (((LinearLayout) convertView).getChildAt(1) instanceof LinearLayout)) {
            holder = new ViewHolder();
            convertView = new LinearLayout(context);
            // AbsListView.LayoutParams is used because this row becomes a direct child of the list
            // view; the new LinearLayout keeps its default horizontal orientation.
            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            TextView titleText = new TextView(context);
            titleText.setSingleLine();
            titleText.setPadding(0, dimens.dpToPx(6), 0, 0);
            titleText.setTextColor(ThemeColors.black);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Unlike buildLayout, title and value split the width by weights 1 and 2: in a 315dp
            // row the 15dp margin leaves 300dp, giving the title 100dp and the value 200dp.
            LinearLayout.LayoutParams lp_titleText = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            lp_titleText.rightMargin = dimens.dpToPx(15);
            ((LinearLayout) convertView).addView(titleText, lp_titleText);
            TextView valueText = new TextView(context);
            valueText.setPadding(0, dimens.dpToPx(6), 0, 0);
            valueText.setTextColor(ThemeColors.black);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (position != 2) {
                valueText.setGravity(Gravity.RIGHT);
                valueText.setSingleLine();
                valueText.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams lp_valueText = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.0f);
                ((LinearLayout) convertView).addView(valueText, lp_valueText);
            } else {
                LinearLayout.LayoutParams lp_valueText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LinearLayout tempWeightPanel = new LinearLayout(context);
                tempWeightPanel.setOrientation(LinearLayout.VERTICAL);
                valueText.setGravity(Gravity.LEFT);
                tempWeightPanel.setGravity(Gravity.RIGHT);
                LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.0f);
                tempWeightPanel.addView(valueText, lp_valueText);
                ((LinearLayout) convertView).addView(tempWeightPanel, tempLp);
            }
            holder.titleView = titleText;
            holder.valueView = valueText;
            // The tag carries the holder so a reused row reaches its text views without walking
            // its children; valueView points at the TextView even when it sits inside the panel.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must lie between 0 and size minus one, or get throws IndexOutOfBoundsException.
        RowItem item = (RowItem) ((ArrayList) data).get(position);
        holder.titleView.setText(item.getTitle());
        holder.valueView.setText(item.getValue());

        return convertView;
    }

    @Override
    public final int getCount() {
        // An empty list gives a count of zero, so the list view requests no rows from getView.
        return ((ArrayList) data).size();
    }

    @Override
    public final RowModel getItem(int position) {
        return (RowModel) ((ArrayList) data).get(position);
    }

    /**
     * 列表行中标题、数值控件的缓存
     */
    private class ViewHolder {
        /**
         * Both fields are set once when the row is built; on reuse only their text changes.
         */
        public TextView titleView;
        public TextView valueView;
    }
}
