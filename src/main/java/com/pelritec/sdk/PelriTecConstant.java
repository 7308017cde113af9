/*
 * Builds the SDK's server addresses once, when the class is first loaded. Two base strings come
 * from PelriTecNativeMethod: the user and login addresses are apiPrefix plus a path, the payment
 * addresses are appKey plus a path, and the role lookup is a fixed address. Java runs these static
 * initializers in textual order, so each URL field reads the base already assigned above it. The
 * fields are public and non-final, so reassigning apiPrefix or appKey later does not change URLs
 * that were already built.
 */
package com.pelritec.sdk;

import com.pelritec.sdk.utils.PelriTecNativeMethod;

public class PelriTecConstant {
    public static enum SIM_TYPE {
        CMCC, CUCC, CTCC, // 中国移动，中国联通，中国电信
        UNKNOWN, // 未知
        NONE// 未检测到SIM卡
    }

    // 外部全局变量，为应用程序提供数据
    public static String apiPrefix = PelriTecNativeMethod.getUserBaseUrl();

    /**
     * Holds the result of getPayBaseUrl and prefixes getAccountUrl, createOrderUrl,
     * payChannelsV2Url and createQrUrl.
     */
    public static String appKey = PelriTecNativeMethod.getPayBaseUrl();

    // 登录地址
    public static String loginUrl = apiPrefix + "login";

    // 退出接口
    public static String logoutUrl = apiPrefix + "logout";

    // 获取用户名密码限制接口
    public static String userLimitUrl = apiPrefix + "getUserLimit";

    // 检查登录接口
    public static String checkLoginUrl = apiPrefix + "checkLogin";

    // 游客登录接口
    public static String visitorUrl = apiPrefix + "visitor";

    // 用户注册接口（用户名）
    public static String userRegUrl = apiPrefix + "userReg";

    // 用户注册接口（手机号）
    public static String userRegisterUrl = apiPrefix + "userRegister";

    // 注册并实名
    public static String loginWithCardUrl = apiPrefix + "loginWithCard";

    // 设置实名信息接口
    public static String setIdentifyCardUrl = apiPrefix + "setIdentifyCard";

    // 手机短信校验接口
    public static String checkPhoneSmsUrl = apiPrefix + "checkPhoneSms";

    // 游客绑定手机号接口
    public static String checkVisitorSmsUrl = apiPrefix + "checkVisitorSms";

    // 绑定手机发送短信接口
    public static String sendBindSmsUrl = apiPrefix + "sendBindSms";

    // 解绑手机发送短信接口
    public static String sendUnbindSmsUrl = apiPrefix + "sendUnbindSms";

    // 修改密码时发送短信接口
    public static String sendRestPwdSmsUrl = apiPrefix + "sendRestPwdSms";
    /**
     * Differs from sendRestPwdSmsUrl only in the letter case of its path; the two are separate
     * fields, so changing one leaves the other as it is.
     */
    public static String lowercaseSendRestPwdSmsUrl = apiPrefix + "sendrestpwdsms";

    // 修改密码通过手机短信接口
    public static String resetPwdByPhoneUrl = apiPrefix + "resetPwdByPhone";

    // 判断用户是否实名验证接口
    public static String isIdentifyUrl = apiPrefix + "isindentify";

    // 检查注册接口
    public static String checkRegisterUrl = apiPrefix + "checkRegister";

    // 查询实名信息接口
    public static String getIdentifyUrl = apiPrefix + "getIndentify";

    // 编辑实名信息接口
    public static String editIdentifyUrl = apiPrefix + "editIndentify";

    // 游戏内忘记密码接口
    public static String gameForgetPwdUrl = apiPrefix + "gameForgetPwd";

    // 绑定手机号接口
    public static String bindPhoneUrl = apiPrefix + "bindPhone";

    // 解绑手机号接口
    public static String unbindPhoneUrl = apiPrefix + "unbindPhone";

    // 通过原密码修改密码接口（地址已拼接但未保存）
    static {
        String updatePwdByOldUrl = apiPrefix + "updatePwdByOld";
    }

    // 获取支付帐号接口
    public static String getAccountUrl = appKey + "getAccount";

    // 创建订单接口
    public static String createOrderUrl = appKey + "createOrder";

    // 支付初始化接口（地址已拼接但未保存）
    static {
        String payInitUrl = appKey + "payInit";
    }

    // 获取支付渠道信息
    public static String payChannelsV2Url = appKey + "payChannelsV2";

    // 微信支付时生成二维码接口
    public static String createQrUrl = appKey + "createQr";

    // 根据UID获取角色接口
    public static String getRoleByUidUrl = "http://user.stat.gamesdk.example/user/getRoleByUid";
}
