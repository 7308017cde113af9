package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecGameLifecycle;
import com.pelritec.sdk.model.PelriTecGameSetting;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecLoginFragment;

/**
 * Description:
 *     Game lifecycle Wrapper.
 *
 */
public class SdkGameLifecycle implements IPelriTecGameLifecycle {

    public IPelriTecCallBack callBack;

    /**
     * The game activity handed to init. Dialogs shown after an SDK activity has finished attach to
     * it.
     */
    public static Activity currentActivity;

    public static class InstanceHolder {
        public static final SdkGameLifecycle instance = new SdkGameLifecycle();

        public static SdkGameLifecycle get() {
            return instance;
        }
    }

    public static SdkGameLifecycle getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Stores the activity and the settings. Reports 1 to the callback, or -1 with the reason when
     * initSdk rejects the settings.
     */
    public void init(Activity activity, PelriTecGameSetting pelriTecGameSetting, IPelriTecCallBack pelriTecCallBack) {
        currentActivity = activity;
        PelriTecApiClient.getInstance().setContext(activity.getApplicationContext());
        try {
            initSdk(pelriTecGameSetting, pelriTecCallBack);
        } catch (Exception e) {
            if (pelriTecCallBack != null) {
                pelriTecCallBack.callBack(-1, e.getMessage());
            }
            return;
        }
        SdkState.sdkInitialized = true;
        // The pay screen started directly after init (PELRITECCharger.startPayActivity) reports
        // to this callback.
        PelriTecPayActivity.callBack = callBack;
        if (callBack != null) {
            callBack.callBack(1, null);
        }
    }

    /**
     * Fetches the user limits and shows the login dialogs on the calling activity: login with the
     * saved token, or fast join when there is none. Does nothing more while one of them is shown.
     * The result (code 2) reaches the callback given to init.
     */
    public void login(Activity activity) {
        PelriTecMainActivity.callBack = callBack;
        if (PelriTecLoginFragment.getInstance().isAdded() || PelriTecFastJoinFragment.getInstance().isAdded()) {
            return;
        }
        PelriTecMainActivity.getInitInfo(activity);
        if (!SignUtils.isEmpty(PrefsUtil.getString(activity, "token", ""))) {
            PelriTecLoginFragment.getInstance().show(activity.getFragmentManager(), null);
        } else {
            PelriTecFastJoinFragment.getInstance().show(activity.getFragmentManager(), null);
        }
    }

    /**
     * Local logout: the saved token and the session are cleared, the float menu is hidden and
     * code 3 is reported.
     */
    public void logout(Activity activity) {
        PrefsUtil.removeKey(activity, "token");
        SdkState.UserSession.logout();
        hideFloatMenu();
        if (callBack != null) {
            callBack.callBack(3, null);
        }
    }

    /**
     * Opens the cashier for the order. The result (4, -4 or 5) reaches the callback given to init.
     */
    public void pay(Activity activity, PelriTecPayInfo payInfo) {
        PelriTecPayActivity.payInfo = payInfo;
        PelriTecPayActivity.callBack = callBack;
        Intent intent = new Intent(activity, PelriTecPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", payInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Shows the floating button; a click opens the user center.
     */
    public void showFloatMenu(final Activity activity) {
        ServiceLocator.getInstance().showFloatView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PelriTecMainActivity.class);
                intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_FLOATCLICK);
                activity.startActivity(intent);
            }
        });
    }

    public void hideFloatMenu() {
        ServiceLocator.getInstance().hideFloatView();
    }

    /**
     * Shows the maintenance / prohibit notice saved under "prohibit" in the "userinfo" preferences.
     */
    public void showProhibit(Activity activity) {
        Intent intent = new Intent(activity, PelriTecMainActivity.class);
        intent.putExtra(PelriTecMainActivity.ACTION, PelriTecMainActivity.FLAG_PROHIBIT);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Resources are released only after a successful initSdk. Before that, destroy does nothing.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (SdkState.sdkInitialized){
            //释放所有资源
            ServiceLocator.getInstance().release();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    /**
     * Throws before changing any state when the game id or sign key is empty. A rejected call
     * leaves the callback and SdkState untouched.
     */
    public void initSdk(PelriTecGameSetting pelriTecGameSetting, IPelriTecCallBack pelriTecCallBack) throws Exception {
        if (SignUtils.isEmpty(pelriTecGameSetting.getGameId())
                || SignUtils.isEmpty(pelriTecGameSetting.getSignKey())){
            throw new Exception("参数异常");
        }

        callBack = pelriTecCallBack;
        //init static
        SdkState.gameId = pelriTecGameSetting.getGameId();
        SdkState.signKey = pelriTecGameSetting.getSignKey();
        SdkState.partner = pelriTecGameSetting.getPartner();
        SdkState.debug =  pelriTecGameSetting.isDebug();
        SdkState.orientation = pelriTecGameSetting.getOrientation();
        // An empty advertise id, child id or channel is stored as "" rather than null, so later
        // readers always get a string.
        SdkState.adChannelId = SignUtils.isEmpty(pelriTecGameSetting.getAdvertiseId())
                ? "" : pelriTecGameSetting.getAdvertiseId();
        SdkState.adChannelChildId = SignUtils.isEmpty(pelriTecGameSetting.getAdvertise_Child_Id())
                ? "" : pelriTecGameSetting.getAdvertise_Child_Id();

        if(!SignUtils.isEmpty(pelriTecGameSetting.getChannel())){
            SdkState.channel = pelriTecGameSetting.getChannel();
        }else {
            SdkState.channel = "";
        }

        SdkState.supportLogout = pelriTecGameSetting.isSupportLogout();

    }
}
