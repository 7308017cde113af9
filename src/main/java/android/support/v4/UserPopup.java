/*
 * Shows a banner across the top of the activity with the user's name for four seconds; tapping its
 * image opens the user center. showUserInfo must build the content view before show wraps it in a
 * PopupWindow. The static canShow flag is shared by every instance, so show does nothing while any
 * banner's timer is still running.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelritec.sdk.model.PelriTecUser;
import com.pelritec.sdk.view.fragment.user.PelriTecUserCenterFragment;

public class UserPopup {
    /**
     * Cleared by show and set again only by the four-second timer.
     */
    public static boolean canShow=true;
    public View contentView;
    public PopupWindow popupWindow;
    public Activity activity;

    public UserPopup(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    public void showUserInfo(final PelriTecUser user) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // showUserInfo must run before show, because createPopup builds the window around this
        // contentView.
        contentView = inflater.inflate(ResourceUtils.getLayoutId(activity, "ly_activity_dialog_layout"), null);
        final TextView tv_account = (TextView) contentView.findViewById(ResourceUtils.getViewId(activity, "cx_btn_account_txt"));
        ImageView iv_account = (ImageView) contentView.findViewById(ResourceUtils.getViewId(activity, "cx_btn_account_img"));

        // Only the user name is HTML-escaped; the account view's existing layout text follows it
        // unescaped after two non-breaking spaces.
        String content = "<html><body><font color=\"#5FB335\">" + TextUtils.htmlEncode(String.valueOf(user.getUserName())) + "</font>&nbsp;&nbsp;" +
                "<font color=\"#F7DC2D\">" + tv_account.getText().toString().trim() +
                 "</font></body></html>";
        tv_account.setText(Html.fromHtml(content));
        iv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelriTecUserCenterFragment.getInstance().show(activity.getFragmentManager(),null);
            }
        });
    }

    public void show() {
        if (canShow) {//true代表可以放PopupWindow
            canShow = false;//设置不能放，如果还有其他fragment进入该方法，则不会放PopupWindow了
            // Type 1 gives a full-width window with the content's height.
            createPopup(1);
            popupWindow.setAnimationStyle(ResourceUtils.getStyleId(contentView.getContext(), "AnimationFromTop"));
            // Placed at the top-left edge and shifted down by getYOffset.
            popupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.START, 0, getYOffset());
            // Runs on the main looper after 4000 ms; the isShowing check covers a window that was
            // already dismissed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCanShow(true);
                    if (getPopupWindow().isShowing()) {
                        getPopupWindow().dismiss();
                    }
                }
            }, 4000);
        }
    }

    /**
     * When not cancelable, the popup takes neither focus nor outside touches, so the activity
     * beneath keeps receiving input.
     */
    public void setCancelable(boolean cancelable) {
        if (cancelable) {
            //使其聚集 可以响应返回键
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

        } else {
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);

        }
    }

    public final void createPopup(int type) {
        // Type 0 wraps both dimensions, and type 1 fills the width.
        if (type == 0) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (type == 1) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        // The transparent background leaves only the inflated layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
    public final int getYOffset() {
        // Converts 25 dp to pixels with the system display density; for example, density 2.0 gives
        // 50 px.
        return Math.round(Resources.getSystem().getDisplayMetrics().density * 25);
    }

    private PopupWindow getPopupWindow() {
        return popupWindow;
    }

    private static void setCanShow(boolean b) {
        canShow = b;

    }
}
