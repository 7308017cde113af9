/*
 * Builds and sends the SDK's account, SMS, real-name, balance and order requests as Bundles
 * through HttpRequest.postAsync, using one shared instance from getInstance. Most requests start
 * from createParams, add their own keys, and then merge device, app and session fields through
 * addCommonParams. addCommonParams reads the Context given to setContext, so setContext must be
 * called first. Each reply is parsed into an SdkJsonResponse. The session callbacks write it into
 * SdkState.UserSession before the caller's ResultCallback gets the base response, and the order
 * and balance calls also pass back a data bundle.
 */
package android.support.v4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.utils.PelriTecDeviceUtils;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;

public class PelriTecApiClient {

    /**
     * Set through setContext. addCommonParams reads it for the device id, MAC, Wi-Fi name, version
     * name and package name, so requests built before it is set hand those helpers a null Context.
     */
    public Context context;

    public PelriTecApiClient() {
        super();
    }

    /**
     * Under Java's class-initialization rules, INSTANCE is created once, on first use of this
     * nested class (normally through getInstance), and that creation is thread-safe.
     */
    public static class InstanceHolder {
        public static final PelriTecApiClient INSTANCE = new PelriTecApiClient();

        public static PelriTecApiClient get() {
            return INSTANCE;
        }
    }

    public static PelriTecApiClient getInstance() {
        return InstanceHolder.get();
    }

    public void setContext(Context cxt) {
        context = cxt;
    }

    /**
     * Each request gets a new empty Bundle, so keys from one call never carry into the next.
     */
    public static Bundle createParams() {
        return new Bundle();
    }

    /**
     * Bundle keys overwrite. A caller key set before this call under the same name (src,
     * adChannelId, deviceType, or token when one exists) is replaced here, and a key set after
     * this call wins.
     */
    public final void addCommonParams(Bundle bundle) {
        bundle.putString("src", SdkState.gameId);
        bundle.putString("timestamp", SignUtils.getTimestamp());
        bundle.putString("adChannelId", SdkState.adChannelId);
        bundle.putString("ip", PelriTecDeviceUtils.getIPAddress(true));
        bundle.putString("deviceId", PelriTecDeviceUtils.getOpenUDID(context));
        bundle.putString("deviceType", "1");
        bundle.putString("deviceModel", PelriTecDeviceUtils.getDeviceModel());
        bundle.putString("macAdress", PelriTecDeviceUtils.getMACAddress(context));
        bundle.putString("osVersion", PelriTecDeviceUtils.getDeviceVersion());
        bundle.putString("sdkVersion", "2.1.1");
        bundle.putString("gameVersion", SignUtils.getVersionName(context));
        bundle.putString("bundleId", SignUtils.getPackageName(context));
        bundle.putString("wifiSsid", PelriTecDeviceUtils.getWifiSSID(context));

        // The token is added only when the session holds one, so calls made before login go out
        // without it.
        if (!SignUtils
                .isEmpty(SdkState.UserSession.getToken())) {
            bundle.putString("token",
                    SdkState.UserSession.getToken());
        }
    }

    /**
     * This request is not signed. On an OK reply the username and password limits are stored in
     * the session before the delegate fires; on any other status the stored limits are left as
     * they were.
     */
    public void fetchUserLimit(final ResultCallback delegate) {
        Bundle params = createParams();
        addCommonParams(params);
        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.userLimitUrl, params,
                new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        SdkJsonResponse result = new SdkJsonResponse().parse(response
                                .getContent());
                        if (result.getBaseResponse().isOK()) {
                            SdkState.UserSession.getUserLimit()
                                    .setNameLimit(result.getString("username"));
                            SdkState.UserSession.getUserLimit().setPwdLimit(
                                    result.getString("password"));
                        }
                        if (delegate != null) {
                            delegate.onResult(result.getBaseResponse());
                        }
                    }
                });
    }

    public final void updateSession(SdkJsonResponse result) {
        SdkState.UserSession.update(result);
    }

    /**
     * Shared by the login, registration, device and config calls. UserSession.update is called
     * whatever the reply status, and only then does the delegate get the base response.
     */
    public final ResponseCallback createSessionCallback(
            final ResultCallback delegate) {
        return new ResponseCallback() {

            @Override
            public void onResult(ApiResponse response) {
                SdkJsonResponse result = new SdkJsonResponse().parse(response
                        .getContent());
                updateSession(result);
                if (delegate != null) {
                    delegate.onResult(result.getBaseResponse());
                }
            }
        };
    }

    /**
     * Works like the session callback but calls the two-argument update with true; in this class
     * only logout uses it.
     */
    public final ResponseCallback createLoginCallback(final ResultCallback delegate) {
        return new ResponseCallback() {

            @Override
            public void onResult(ApiResponse response) {
                SdkJsonResponse result = new SdkJsonResponse().parse(response
                        .getContent());
                SdkState.UserSession.update(result, true);
                if (delegate != null) {
                    delegate.onResult(result.getBaseResponse());
                }
            }
        };
    }

    /**
     * SignUtils.sign runs after addCommonParams, so it receives the complete bundle. The reply
     * refreshes the session.
     */
    public void fetchConfig(final ResultCallback delegate) {

        final Bundle parameters = createParams();
        addCommonParams(parameters);
        SignUtils.sign(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.checkLoginUrl, parameters,
                createSessionCallback(delegate));
    }

    public void requestDeviceLogin(final ResultCallback delegate) {

        final Bundle parameters = createParams();
        addCommonParams(parameters);
        // This writes the same value addCommonParams already set; the device id comes from the
        // common fields.
        parameters.putString("deviceType", "1");

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.visitorUrl, parameters,
                createSessionCallback(delegate));
    }

    public void requestDeviceLoginById(String cid, final ResultCallback delegate) {

        final Bundle parameters = createParams();
        addCommonParams(parameters);
        // This runs after addCommonParams, so a non-empty cid replaces the device's own id; with
        // an empty or null cid, the common id is sent.
        if (!TextUtils.isEmpty(cid)) {
            parameters.putString("deviceId", cid);
        }
        parameters.putString("deviceType", "1");
        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.visitorUrl, parameters,
                createSessionCallback(delegate));
    }

    /**
     * The card fields go out together with the common fields and any session token; the session
     * itself is not updated from the reply.
     */
    public void submitRealName(final String name,
                               final String cardId, final ResultCallback delegate) {
        final Bundle parameters = createParams();
        parameters.putString("cnname", name);
        parameters.putString("cardnum", cardId);
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.setIdentifyCardUrl, parameters,
                new ResponseCallback() {

                    @Override
                    public void onResult(ApiResponse response) {
                        SdkJsonResponse result = new SdkJsonResponse().parse(response
                                .getContent());
                        if (delegate != null) {
                            delegate.onResult(result.getBaseResponse());
                        }
                    }
                });
    }

    /**
     * Unlike submitRealName, only the given token and card fields are sent here, with no common
     * device fields and no signature.
     */
    public void submitRealNameWithToken(final String token, final String name,
                                        final String cardNum, final ResultCallback delegate) {
        Bundle bundle = createParams();
        bundle.putString("token", token);
        bundle.putString("cnname", name);
        bundle.putString("cardnum", cardNum);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.setIdentifyCardUrl, bundle,
                new ResponseCallback() {

                    @Override
                    public void onResult(ApiResponse response) {
                        SdkJsonResponse result = new SdkJsonResponse().parse(response
                                .getContent());
                        if (delegate != null) {
                            delegate.onResult(result.getBaseResponse());
                        }
                    }
                });
    }

    /**
     * Only the given token and the old and new card values are sent; no common fields are merged.
     */
    public void changeCardNumber(final String token, final String name,
                                 final String o_num, final String n_num, final ResultCallback delegate) {
        Bundle bundle = createParams();
        bundle.putString("token", token);
        bundle.putString("n_cnname", name);
        bundle.putString("o_cardnum", o_num);
        bundle.putString("n_cardnum", n_num);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.editIdentifyUrl, bundle,
                new ResponseCallback() {

                    @Override
                    public void onResult(ApiResponse response) {
                        SdkJsonResponse result = new SdkJsonResponse().parse(response
                                .getContent());
                        if (delegate != null) {
                            delegate.onResult(result.getBaseResponse());
                        }
                    }
                });
    }

    /**
     * The mobile number is sent as uname and the mobile field is left empty. The password is
     * md5-hashed here because registerUser sends its password as given.
     */
    public void registerByMobile(final String mobile, final String userPass,
                                 final ResultCallback delegate) {
        this.registerUser(mobile, "", SignUtils.md5(userPass), delegate);
    }

    public void loginWithCard(final String uname, final String userPass,
                              final String cardNum, final String cardName,
                              final ResultCallback delegate) {
        this.doLoginWithCard(uname, SignUtils.md5(userPass), cardNum, cardName, delegate);
    }

    /**
     * The password must already be hashed. src and adChannelId are set before addCommonParams,
     * which rewrites them with the same SdkState values.
     */
    public final void doLoginWithCard(String uname, String password, String cardNum, String cardName, final ResultCallback delegate) {
        final Bundle parameters = createParams();
        parameters.putString("uname", uname);
        parameters.putString("password", password);
        parameters.putString("src", SdkState.gameId);
        parameters.putString("adChannelId", SdkState.adChannelId);
        parameters.putString("cardNum", cardNum);
        parameters.putString("name", cardName);
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.loginWithCardUrl, parameters,
                createSessionCallback(delegate));
    }

    /**
     * The password must already be hashed. regip repeats the ip common field, signing is the last
     * step before posting, and the reply updates the session.
     */
    public final void registerUser(final String userName, final String mobile,
                                   String userPass, final ResultCallback delegate) {
        final String ip = PelriTecDeviceUtils.getIPAddress(true);
        final Bundle parameters = createParams();
        parameters.putString("uname", userName);
        parameters.putString("password", userPass);
        parameters.putString("email", "");
        parameters.putString("mobile", mobile);
        parameters.putString("gender", "");
        parameters.putString("regip", ip);
        addCommonParams(parameters);
        SignUtils.sign(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.userRegUrl, parameters,
                createSessionCallback(delegate));
    }

    /**
     * doLogin sends the password value as given, so this entry hashes the plain password first;
     * callers of doLogin must hash it themselves.
     */
    public void login(String userName, String userPass, final ResultCallback delegate) {
        this.doLogin(userName, SignUtils.md5(userPass), delegate);
    }

    /**
     * Signed like fetchConfig. The reply goes through createLoginCallback, so the session is
     * updated with the true flag.
     */
    public void logout(final ResultCallback commonResult) {
        final Bundle parameters = createParams();
        addCommonParams(parameters);
        SignUtils.sign(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.logoutUrl, parameters,
                createLoginCallback(commonResult));
    }

    public final void doLogin(String userName, String userPass,
                              final ResultCallback delegate) {

        final Bundle parameters = createParams();
        parameters.putString("uname", userName);
        parameters.putString("password", userPass);
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.loginUrl, parameters,
                createSessionCallback(delegate));
    }

    public void verifySmsCode(String mobile, String code, int type,
                              final ResultCallback delegate) {
        // Any type other than 1 or 2 returns here, before a request is built, and the delegate is
        // never called.
        if (type != 1 && type != 2) {
            //Wrong params; not processed
            return;
        }
        final Bundle parameters = createParams();
        parameters.putString("smscode", code);
        String url;
        // Type 1 sends the current session token under the vtoken key and the number as phone.
        // Type 2 sends the number as uname to a different URL.
        if (type == 1) {
            parameters.putString("vtoken", SdkState.UserSession.getToken());
            parameters.putString("phone", mobile);
            url = PelriTecConstant.checkVisitorSmsUrl;
        } else {
            parameters.putString("uname", mobile);
            url = PelriTecConstant.checkPhoneSmsUrl;
        }
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(url, parameters, new TokenResponseHandler(this,
                delegate));
    }

    public void sendSmsCode(String mobile, int type, final ResultCallback delegate) {
        String url = PelriTecConstant.sendBindSmsUrl;
        Bundle parameters;
        parameters = createParams();
        // Types 1 and 3 send the mobile and the session uid, to the bind and unbind URLs. Type 2
        // sends the number as uname to the reset URL. Any other type still posts to the bind URL,
        // carrying only the common fields.
        switch (type) {
            case 1:
                parameters.putString("mobile", mobile);
                parameters.putString("uid", SdkState.UserSession.getUid());
                url = PelriTecConstant.sendBindSmsUrl;
                break;
            case 2:
                parameters.putString("uname", mobile);
                url = PelriTecConstant.sendRestPwdSmsUrl;
                break;
            case 3:
                parameters.putString("mobile", mobile);
                parameters.putString("uid", SdkState.UserSession.getUid());
                url = PelriTecConstant.sendUnbindSmsUrl;
                break;
            default:
                break;
        }
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(url, parameters, new QueryResponseHandler(this,
                delegate));
    }

    /**
     * Only uname is sent; neither the common fields nor a signature are added.
     */
    public void recoverPassword(String userName, final ResultCallback delegate) {
        Bundle parameters = createParams();

        String url = PelriTecConstant.lowercaseSendRestPwdSmsUrl;

        parameters.putString("uname", userName);

        HttpRequest client = new HttpRequest();
        client.postAsync(url, parameters, new RecoverPasswordCallback(this,
                delegate));
    }

    /**
     * The new password is md5-hashed here, and the token value comes from the session's vToken.
     */
    public void changePassword(String newPwd, final ResultCallback delegate) {
        String url = PelriTecConstant.gameForgetPwdUrl;
        Bundle parameters = createParams();
        parameters.putString("password", SignUtils.md5(newPwd));
        parameters.putString("token", SdkState.UserSession.getvToken());
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(url, parameters, new BalanceResponseHandler(this,
                delegate));
    }

    /**
     * The Context argument is not read; the call forwards to doVerifyAndRegister with a null
     * mobile.
     */
    public void verifyAndRegister(Context cxt, String uname, String authCode,
                                  String pwd, final ResultCallback delegate) {
        this.doVerifyAndRegister(null, uname, authCode, pwd, delegate);

    }

    /**
     * Each optional key is added only when SignUtils.isEmpty returns false for its value: vtoken
     * from the session, uname, the md5 of pwd, and phone. smscode is always sent.
     */
    public final void doVerifyAndRegister(String mobile, String uname, String authCode, String pwd, final ResultCallback delegate) {
        Bundle parameters = createParams();
        if (!SignUtils
                .isEmpty(SdkState.UserSession
                        .getvToken())) {
            parameters.putString("vtoken",
                    SdkState.UserSession.getvToken());
        }
        if (!SignUtils.isEmpty(uname)) {
            parameters.putString("uname", uname);
        }
        parameters.putString("smscode", authCode);
        if (!SignUtils.isEmpty(pwd)) {
            parameters.putString("password", SignUtils.md5(pwd));
        }
        if (!SignUtils.isEmpty(mobile)) {
            parameters.putString("phone", mobile);
        }
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.bindPhoneUrl, parameters,
                new OrderResponseHandler(this, delegate));
    }

    public void unbindPhone(String mobile, String code,
                           final ResultCallback delegate) {
        Bundle parameters = createParams();
        parameters.putString("mobile", mobile);
        parameters.putString("smscode", code);
        addCommonParams(parameters);

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.unbindPhoneUrl, parameters,
                new UnbindPhoneResponseHandler(this, delegate));

    }

    public void verifyMobileCode(Context cxt, String mobile, String authCode,
                                 final ResultCallback delegate) {
        // The stored vToken is reset before the request is built, so doVerifyAndRegister reads the
        // cleared value rather than one left over from an earlier step. uname is passed as empty
        // and pwd as null.
        SdkState.UserSession.setvToken("");
        this.doVerifyAndRegister(mobile, "", authCode, null, delegate);
    }

    public void resetPasswordBySms(String verCode, String newPwd,
                                   final ResultCallback delegate) {
        // Sends a token only when the session has one, plus the code and the md5 of the new
        // password; no common fields are merged.
        Bundle parameters = createParams();
        if (!SignUtils
                .isEmpty(SdkState.UserSession.getToken())) {
            parameters.putString("token",
                    SdkState.UserSession.getToken());
        }
        parameters.putString("smscode", verCode);
        parameters.putString("newpwd", SignUtils.md5(newPwd));

        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.resetPwdByPhoneUrl, parameters,
                new ResetPasswordCallback(this, delegate));

    }

    public void fetchBalance(final ResultCallback delegate) {

        final Bundle parameters = createParams();
        // addCommonParams writes the same session token again when it is non-empty.
        parameters.putString("token", SdkState.UserSession.getToken());
        parameters.putString("uid", SdkState.UserSession.getUid());
        addCommonParams(parameters);
        final HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.getAccountUrl, parameters,
                new ResponseCallback() {

                    @Override
                    public void onResult(ApiResponse response) {
                        SdkJsonResponse result = new SdkJsonResponse().parse(response
                                .getContent());
                        Bundle data = new Bundle();

                        // The balance string is copied into the data bundle whatever the reply
                        // status, and the delegate's two-argument onResult is used.
                        data.putString("balance", result.getString("balance"));
                        if (delegate != null) {
                            delegate.onResult(result.getBaseResponse(), data);
                        }
                    }
                });

    }

    public void createOrder(String channelType, String channelId,
                            String type, PelriTecPayInfo payInfo, final ResultCallback delegate) {
        Bundle parameters = createParams();
        parameters.putString("partner", SdkState.partner);
        parameters.putString("orderType", type);
        parameters.putString("payChannel", channelType);
        parameters.putString("channelId", channelId);
        parameters.putString("ext", payInfo.getCallbackInfo());
        parameters.putString("currency", "11");
        parameters.putString("product", "game_" + SdkState.gameId);
        parameters.putString("orderId", payInfo.getOrderId());
        // amount and quantity both carry payInfo.getMoney(), and coinPay is fixed at 0.
        parameters.putInt("amount", payInfo.getMoney());
        parameters.putInt("coinPay", 0);
        parameters.putInt("quantity", payInfo.getMoney());
        parameters.putString("serverId", SdkState.serverId);
        parameters.putString("notify", payInfo.getCallbackUrl());
        parameters.putString("return", payInfo.getReturnUrl());
        // mLastLyOrderId is static on the pay activity, so the order id from the last successful
        // createOrder is sent back as lyOrderId until a new order replaces it.
        if (!SignUtils.isEmpty(PelriTecPayActivity.mLastLyOrderId))
            parameters.putString("lyOrderId", PelriTecPayActivity.mLastLyOrderId);
        if (!SignUtils.isEmpty(payInfo.getGoodsId())) {
            parameters.putString("goodsId", payInfo.getGoodsId());
        }
        parameters.putString("goodsName", payInfo.getGoodsName());
        addCommonParams(parameters);
        // platform is written after the common fields, so addCommonParams cannot replace it.
        parameters.putString("platform", SdkState.channel);
        HttpRequest client = new HttpRequest();
        client.postAsync(PelriTecConstant.createOrderUrl, parameters,
                new ResponseCallback() {

                    @Override
                    public void onResult(ApiResponse response) {
                        SdkJsonResponse result = new SdkJsonResponse().parse(response
                                .getContent());
                        Bundle data = new Bundle();
                        // On success the returned orderId replaces the shared last id and is
                        // returned together with payParam; on failure the data bundle stays empty.
                        if (result.getBaseResponse().isOK()) {
                            PelriTecPayActivity.mLastLyOrderId = result.getString("orderId");
                            data.putString("orderId", result.getString("orderId"));
                            data.putString("payParam", result.getString("payParam"));
                        }
                        if (delegate != null) {
                            delegate.onResult(result.getBaseResponse(), data);
                        }
                    }
                });
    }
}
