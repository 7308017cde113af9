/*
 * Lists the saved channel accounts through one shared dialog instance and, when an account is
 * tapped, fetches that account's roles from the server before opening AccountDetailsFragmentDialog
 * for it. setData must be called before the view is built, because the adapter and the click
 * handlers read the static accountInfos and optionListener. onCreateView inflates the layout and
 * blocks the back key, and initViews and bindEvents wire the grid and the login button. A tap
 * builds two bundles: one is carried forward to the details dialog and its listener, and the other
 * is a signed query sent through HttpRequest.getAsync. Whenever the request callback runs, it
 * parses the role list and shows the details dialog.
 */
package com.pelritec.game.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.RoleInfo;
import android.support.v4.ChannelAccount;
import android.support.v4.ResponseCallback;
import android.support.v4.SignUtils;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseDialogFragment;
import android.support.v4.ThreadPoolManager;
import android.support.v4.SdkState;
import android.support.v4.ApiResponse;
import android.support.v4.SdkJsonResponse;
import android.support.v4.HttpRequest;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelritec.game.interf.OnOptionListener;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListFramentDialog extends BaseDialogFragment {

    /**
     * INSTANCE is created when SingletonHolder is first loaded, which is the first getInstance
     * call. JVM class initialisation ensures it is created only once, so every caller gets the
     * same dialog.
     */
    public static AccountListFramentDialog getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder{
        public static final AccountListFramentDialog INSTANCE = new AccountListFramentDialog();
    }


    public Activity activity;

    public GridView accountList;

    public AccountListAdapter adapter;

    public Button loginButton;

    /**
     * Because this field is static, it is shared across instances and is overwritten by each
     * setData call.
     */
    public static OnOptionListener optionListener;

    public static List<ChannelAccount> accountInfos;

    /**
     * Only references are kept; later changes to the caller's list show up in the adapter.
     */
    public void setData(List<ChannelAccount> userInfo, OnOptionListener listener){
        accountInfos = userInfo;
        optionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        View view = inflater.inflate(ResourceUtils.getLayoutId(activity, "cx_fragment_account_layout"), container, false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed (true), so it cannot close the dialog; every other key
                // falls through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    public final void initViews(View view) {
        accountList = (GridView)view.findViewById(ResourceUtils.getViewId(activity, "cx_account_list"));
        loginButton = (Button)view.findViewById(ResourceUtils.getViewId(activity, "cx_account_login"));
        bindEvents();
    }

    public final void bindEvents() {
        // The fast-join fragment is dismissed only if it is still attached when the task runs.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (PelriTecFastJoinFragment.getInstance().isAdded()) {
                    PelriTecFastJoinFragment.getInstance().dismiss();
                }
            }
        };
        // The task is delayed by 200 ms on the shared scheduled executor instead of running right
        // away.
        ThreadPoolManager.instance.getScheduledExecutor().schedule(task, 200, TimeUnit.MILLISECONDS);
        adapter = new AccountListAdapter();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login tap with no listener set does nothing.
                if (optionListener != null){
                    optionListener.onAccountClick();
                }
            }
        });
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The tapped position indexes accountInfos directly, matching the order the
                // adapter used to draw the rows.
                ChannelAccount userInfo = accountInfos.get(position);
                String uid = userInfo.getUid();
                // This bundle is final because the async callback captures it; it holds uid, ts
                // (the account's creation time) and flag "switch" for the details dialog.
                final Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                String ts = userInfo.getCreateTime();
                bundle.putString("ts", ts);
                bundle.putString("flag","switch");

                // 查询该账号下的角色列表
                Bundle getData = new Bundle();
                getData.putString("uid",uid);
                getData.putString("game", SdkState.gameId);
                getData.putString("platform",SdkState.channel);

                // The same t is sent as a parameter and goes into the sign, so both sides work
                // from one value.
                String t = SignUtils.getTimestamp();
                getData.putString("t",t);

                // The signed text is uid, SdkState.gameId, SdkState.channel, t and SignUtils.md5(t),
                // joined in that order. Reordering or dropping a part changes the sign. The whole
                // string is then passed through SignUtils.md5 once more.
                String sign = uid + SdkState.gameId +SdkState.channel + t + SignUtils.md5(t);
                // The sign is the md5 of the concatenated string, not the raw concatenation.
                getData.putString("sign", SignUtils.md5(sign));

                // The list is created before the request and filled inside the callback; if the
                // call does not succeed, it stays empty.
                final List<RoleInfo> channelGameUserInfoList = new ArrayList<RoleInfo>();
                HttpRequest httpClient = new HttpRequest();
                httpClient.getAsync(PelriTecConstant.getRoleByUidUrl, getData, new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {

                        SdkJsonResponse pelriTecDataJson = new SdkJsonResponse().parse(response.getContent());

                        // The body is parsed twice: SdkJsonResponse decides success, and a plain
                        // JSONObject reads the data array.
                        if (pelriTecDataJson.getResult().isOK()) {
                            try {
                                JSONObject jsonData = new JSONObject(response.getContent());
                                JSONArray jsonArrayData = jsonData.getJSONArray("data");

                                // Every element needs roleName and serverName. getString throws
                                // JSONException if either is missing, and the catch below ends the
                                // loop. For example, if the third element has no serverName, the
                                // first two roles are kept and the rest are dropped.
                                for (int i = 0; i < jsonArrayData.length(); ++i) {
                                    JSONObject jsonObjectRoleInfo = jsonArrayData.getJSONObject(i);
                                    String roleName = jsonObjectRoleInfo.getString("roleName");
                                    String zoneName = jsonObjectRoleInfo.getString("serverName");
                                    channelGameUserInfoList.add(new RoleInfo(roleName, zoneName));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // The details dialog opens even when the request failed, and then it shows
                        // an empty grid.
                        AccountDetailsFragmentDialog  dialog = new AccountDetailsFragmentDialog();
                        dialog.setGameData(channelGameUserInfoList, bundle, optionListener);
                        // This uses the activity captured in onCreateView, and the fragment is
                        // shown with no tag.
                        dialog.show(activity.getFragmentManager(),null);
                    }
                });
            }
        });
        // The adapter is attached last, after both click listeners are registered.
        accountList.setAdapter(adapter);

    }


    public static OnOptionListener getOptionListener() {
        return optionListener;
    }

    /**
     * This returns a raw List holding the same static ChannelAccount list.
     */
    public static List getAccountInfos() {
        return accountInfos;
    }

    public class AccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return accountInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            AccountViewHolder holder = null;
            if (convertView == null) {
                holder = new AccountViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        ResourceUtils.getLayoutId(activity, "ly_list_item"), null);
                holder.accountNameView = (TextView) convertView
                        .findViewById(ResourceUtils.getViewId(activity, "tv_account"));
                holder.contentView = (TextView) convertView
                        .findViewById(ResourceUtils.getViewId(activity, "tv_content"));
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }
            ChannelAccount channelUserInfo = accountInfos.get(position);
            // The shown index is one-based: position 0 is labelled 1.
            holder.accountNameView.setText("账号" + (position + 1) + "：" + channelUserInfo.getUid());
            holder.contentView.setText("创建时间：" + formatTime(channelUserInfo.getCreateTime()));
            return convertView;
        }

        /**
         * 格式化账号创建时间（秒级时间戳）
         */
        public final String formatTime(String createTime) {

            // Without an explicit locale or zone, this formatter uses the device's default locale
            // and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Appending "000" turns seconds into milliseconds, for example "12" becomes "12000". A
            // null or non-numeric createTime makes Long.valueOf throw NumberFormatException.
            String time = createTime  + "000";

            // DateFormat.format accepts a Number and treats it as milliseconds since the epoch.
            return sdf.format(Long.valueOf(time));
        }

        /**
         * View Holder
         */
        public class AccountViewHolder {
            public TextView accountNameView;
            public TextView contentView;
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
