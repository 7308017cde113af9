package android.support.v4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The SDK side's utilities: empty checks, time stamps, md5 and signs, sizes and app facts.
 */
public class SignUtils {

    /** Orders request keys for signing. */
    public static final Comparator<String> keyComparator = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return a.compareTo(b);
        }
    };

    /** Only null or "" count as empty; whitespace-only text does not. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Seconds since the epoch, as text. */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Lower-case hex md5 of the UTF-8 text; "" for null. */
    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The sign of a text that already ends with the sign key. */
    public static String sign(String text) {
        return md5(text);
    }

    /** The sign of request parameters: sorted "key=value" pairs joined by "&", then the sign key. */
    public static String sign(Bundle parameters) {
        List<String> keys = new ArrayList<String>(parameters.keySet());
        Collections.sort(keys, keyComparator);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = parameters.get(key);
            try {
                sb.append(key).append("=").append(URLEncoder.encode(value == null ? "" : value.toString(), "utf-8"));
            } catch (Exception e) {
                sb.append(key).append("=").append(value);
            }
        }
        return sign(sb.toString() + SdkState.signKey);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Widens the touch area of a view by the given pixels on each side. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** The height the text view needs at its current width. */
    public static int getTextViewHeight(TextView textView) {
        int width = textView.getWidth() > 0 ? textView.getWidth() : textView.getResources().getDisplayMetrics().widthPixels;
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
