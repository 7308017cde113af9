/*
 * Shows a welcome line with the current user name highlighted, then closes the host activity after
 * a delay. onCreateView builds the view, fills in the text and posts message 1 to a main-looper
 * Handler. That message finishes the activity unless the user-center icon's click listener or
 * onDestroyView removes it first. The click also asks the activity to open the user-center
 * fragment.
 */
package com.pelritec.sdk.view.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.ResourceUtils;
import android.support.v4.BaseFragment;
import android.support.v4.SdkState;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.sdk.view.activity.PelriTecMainActivity;

/**
 * Host activity must be a PelriTecMainActivity; both the welcome text and the timer cast
 * getActivity() to it.
 */
public class PelriTecWelcomeFragment extends BaseFragment {

    /**
     * Created in onCreateView and read by onDestroyView and the click listener, so neither of
     * those may run before the view exists.
     */
    public Handler handler;
    public TextView welcomeText;
    public View userCenterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"ly_fragment_welcome"),container, false);

        welcomeText = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(),"ly_welcome_welcome_text"));
        userCenterView = (ImageView) view.findViewById(ResourceUtils.getViewId(getActivity(),"ly_welcome_user_center"));
        updateWelcomeText();
        handler = new Handler(Looper.getMainLooper()) {
             @Override
             public void handleMessage(Message msg) {
                 switch (msg.what) {
                     case 1:
                         PelriTecMainActivity pelriTecMainActivity = (PelriTecMainActivity) getActivity();
                         pelriTecMainActivity.finish();
                         break;
                     default:
                         break;
                 }
             }
        };
        // Closes the host activity 3000 ms after the view is built, unless the user-center click
        // or onDestroyView removes this message first.
        handler.sendEmptyMessageDelayed(1, 3000);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The auto-close posted with this view must not run once the fragment has left its activity.
        handler.removeMessages(1);
        super.onDestroyView();
    }

    public final void updateWelcomeText() {
        String username = SdkState.UserSession.getUserName();
        // Names longer than 11 characters keep only their first and last five: a 14-character name
        // abcdefghijklmn becomes abcde...jklmn, which is 13 characters. A null name from the
        // session would throw here.
        if (username.length() > 11){
            String startString = username.substring(0,5);
            String endString = username.substring(username.length() - 5, username.length());
            username = startString + "..." + endString;
        }
        String text;
        // LOGIN_USER gets the welcome-back string, and any other type, including REGIESTE_USER,
        // gets the join string; both are formatted with the shortened name.
        if (((PelriTecMainActivity) getActivity()).mType == GOTO_GAME_TYPE.LOGIN_USER){
            text = String.format(getString(ResourceUtils.getStringId(getActivity(), "ly_welcome_back_to_game")), username);
        } else {
            text = String.format(getString(ResourceUtils.getStringId(getActivity(), "ly_welcome_join_game")), username);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        ForegroundColorSpan usernameSpan = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(getActivity(), "ly_color_ff5a00")));

        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);

        // The spans assume the formatted text begins with the user name: with a 13-character name,
        // characters 0 to 13 get the highlight color and the rest are white.
        builder.setSpan(usernameSpan, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(whiteSpan, username.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        welcomeText.setText(builder);

        userCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandler(PelriTecWelcomeFragment.this).removeMessages(1);
                ((PelriTecMainActivity)getActivity()).goToUserCenterFragment();
            }
        });
    }

    /**
     * Static accessor that the click listener uses to reach the handler of the enclosing fragment.
     */
    public static Handler getHandler(PelriTecWelcomeFragment fragment) {
        return fragment.handler;
    }

    /**
     * Read from the host activity's mType to pick the welcome string.
     */
    public enum GOTO_GAME_TYPE {
        REGIESTE_USER, LOGIN_USER
    }
}
