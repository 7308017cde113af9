/*
 * Sets up the OAID library before anything else, starts crash reporting, and asynchronously
 * requests the device OAID, keeping the result in a static field that any code can read.
 */
package android.support.v4;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.tencent.bugly.crashreport.CrashReport;

public class OaidApplication extends Application {

    public static String oaid;

    public static String setOaid(String oaid) {
        OaidApplication.oaid = oaid;
        return oaid;
    }

    /**
     * Returns null until the OAID callback has delivered a value.
     */
    public static String getOaid() {
        return oaid;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bugly crash reporting
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        OaidListener  miitHelper = new  OaidListener(this.oaidListener);
        miitHelper.requestOaid(getApplicationContext());
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The framework calls attachBaseContext before onCreate, so the library is ready before
        // requestOaid runs.
        JLibrary.InitEntry(newBase);
    }

    /**
     * Created along with the instance, so it already exists when onCreate hands it to
     * OaidListener.
     */
    public OaidListener.OaidCallback oaidListener = new OaidListener.OaidCallback() {
        @Override
        public void onResult(String oaid) {
            setOaid(oaid);
        }
    };
}
