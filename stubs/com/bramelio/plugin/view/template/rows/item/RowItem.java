/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.view.template.rows.item;

import com.bramelio.plugin.view.template.rows.model.RowModel;

public class RowItem extends RowModel {
    private final String title;
    private final String value;

    public RowItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
