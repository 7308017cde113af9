package android.support.v4;

import android.app.Activity;
import android.content.Intent;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecGameLifecycle;
import com.pelritec.sdk.model.PelriTecGameSetting;

/**
 * Description:
 *     Game lifecycle Wrapper.
 *
 */
public class SdkGameLifecycle implements IPelriTecGameLifecycle {

    public IPelriTecCallBack callBack;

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
        if (CommonUtils.isEmpty(pelriTecGameSetting.getGameId())
                || CommonUtils.isEmpty(pelriTecGameSetting.getSignKey())){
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
        SdkState.adChannelId = CommonUtils.isEmpty(pelriTecGameSetting.getAdvertiseId())
                ? "" : pelriTecGameSetting.getAdvertiseId();
        SdkState.adChannelChildId = CommonUtils.isEmpty(pelriTecGameSetting.getAdvertise_Child_Id())
                ? "" : pelriTecGameSetting.getAdvertise_Child_Id();

        if(!CommonUtils.isEmpty(pelriTecGameSetting.getChannel())){
            SdkState.channel = pelriTecGameSetting.getChannel();
        }else {
            SdkState.channel = "";
        }

        SdkState.supportLogout = pelriTecGameSetting.isSupportLogout();

    }
}
