/*
 * Shows the roles attached to one chosen account in a grid and lets the user continue with that
 * account. The caller must call setGameData before the dialog builds its views, because the
 * adapter reads gameUserInfos and the login click forwards bundle to optionListener. onCreateView
 * inflates the layout, initViews looks up the back button, grid and login button by resource name,
 * and bindEvents wires them. Pressing login hands the stored bundle to the listener, then closes
 * the shared account-list dialog if it is attached, and then closes this dialog.
 */
package com.pelritec.game.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.RoleInfo;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.game.interf.OnOptionListener;

import java.util.List;

public class AccountDetailsFragmentDialog extends BaseDialogFragment {

    public Activity activity;

    public ImageView backButton;

    public GridView detailsList;

    public DetailsAdapter adapter;

    public Button loginButton;

    public Bundle bundle;

    public OnOptionListener optionListener;

    public List<RoleInfo> gameUserInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // Passing false leaves attaching the inflated view to the fragment framework; the
        // container is used only for layout parameters.
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "cx_fragment_details_layout"), container, false);
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        backButton = (ImageView) view.findViewById(ResourceUtils.getViewId(
                activity, "cx_fragment_details_back"));
        detailsList = (GridView) view.findViewById(ResourceUtils.getViewId(
                activity, "cx_fragment_details_list"));
        loginButton = (Button) view.findViewById(ResourceUtils.getViewId(activity, "cx_fragment_details_login"));
        // bindEvents dereferences all three views, so it has to run after every lookup above has
        // succeeded.
        bindEvents();

    }

    public final void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        adapter = new DetailsAdapter();
        detailsList.setAdapter(adapter);
        // A colour of 0 is fully transparent, so tapping a cell shows no highlight.
        detailsList.setSelector(new ColorDrawable(0));
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before either dialog closes, so it gets the bundle while both
                // dialogs are still on screen.
                optionListener.onItemClick(bundle);
                // The isAdded check skips dismiss when the shared list dialog is not attached.
                if (AccountListFramentDialog.getInstance().isAdded()) {
                    AccountListFramentDialog.getInstance().dismiss();
                }
                AccountDetailsFragmentDialog.this.dismiss();
            }
        });

    }

    /**
     * Only references are stored; with a null list, getCount throws once the grid asks the adapter
     * for its size.
     */
    public void setGameData(List<RoleInfo> gameUserInfo, Bundle bundle, OnOptionListener optionListener) {
        this.gameUserInfos = gameUserInfo;
        this.bundle = bundle;
        this.optionListener = optionListener;
    }

    public class DetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gameUserInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return gameUserInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position in gameUserInfos.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            DetailsViewHolder holder = null;
            // A new row is inflated only when the grid has no recycled view; recycled rows reuse
            // the holder kept in their tag, so there are no repeated findViewById calls.
            if (convertView == null) {
                holder = new DetailsViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        ResourceUtils.getLayoutId(activity, "cx_list_details"), null);
                holder.roleNameView = (TextView) convertView
                        .findViewById(ResourceUtils.getViewId(activity, "tv_roleName"));
                holder.zoneNameView = (TextView) convertView
                        .findViewById(ResourceUtils.getViewId(activity, "tv_zoneName"));
                convertView.setTag(holder);
            } else {
                holder = (DetailsViewHolder) convertView.getTag();
            }
            RoleInfo channelGameUserInfo = gameUserInfos.get(position);
            // The shown index is one-based: position 0 is labelled 1.
            holder.roleNameView.setText("角色" + (position + 1) + "：" + channelGameUserInfo.getRoleName());
            holder.zoneNameView.setText("区服：" + channelGameUserInfo.getZoneName());
            return convertView;
        }

        /**
         * View Holder
         */
        public class DetailsViewHolder {
            public TextView roleNameView;
            public TextView zoneNameView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
