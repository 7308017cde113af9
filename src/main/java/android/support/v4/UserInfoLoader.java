/*
 * Reads one string from the private "userinfo" SharedPreferences at construction, defaulting to
 * "". display copies it into a TextView only when it is non-empty, leaving any existing text
 * otherwise.
 */
package android.support.v4;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

public class UserInfoLoader {
    public String value;

    public UserInfoLoader(Activity activity, String userInfoKey) {
        String sharedPrefsUserInfoName = "userinfo";
        SharedPreferences sharedPreferences = activity.getSharedPreferences(sharedPrefsUserInfoName, 0);
        value = sharedPreferences.getString(userInfoKey, "");
    }

    public void display(TextView textView) {
        if (!value.equals("")) {
            textView.setText(value);
        }
    }
}
