/*
 * Checks the host environment and a payment request in a fixed order, then opens the
 * payment-method screen. init publishes the context to PluginConfig, keeps the request in this
 * presenter and in the MessageCache singleton, and records each check's result as a cache flag. It
 * returns false at the first failed check, usually after a dialog and sometimes after reporting an
 * error code to the merchant. startPayMethodActivity reads the requestParams, preSignStr and
 * PluginConfig.context that init leaves behind, so it belongs after an init that returned true.
 */
package com.bramelio.plugin.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bramelio.plugin.base.BasePresenter;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.check.EnvironmentChecker;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.device.info.DeviceInfoCollector;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.library.SoLibraryManager;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.utils.DialogBuilder;
import com.bramelio.plugin.utils.RequestParser;
import com.bramelio.plugin.utils.StringUtils;

public final class PayEntry extends BasePresenter
{
  /**
   * Holds the raw request string when init received a String, and is null when it received
   * RequestParams; it is passed on to PayMethodActivity as PRE_SIGN_STR.
   */
  public String preSignStr;

  public final boolean init(Context context, Object infos)
  {
    EnvironmentChecker helper = EnvironmentChecker.getInstance();
    MessageCache cache = MessageCache.getInstance();
    cache.clearAll();
    PluginConfig.context = context;
    boolean isInited = cache.isInited();
    if (!isInited) {
      return false;
    }
    LogUtils.d("已完成插件初始化方法");
    // The main-thread check runs only while the cached flag is unset; a failure shows a dialog and
    // returns false before any request is parsed.
    if (!cache.isMainThread()) {
      if (!(Looper.myLooper() == Looper.getMainLooper())) {
        new DialogBuilder(PluginConfig.context).setMessage("请传入请在主线程调用插件").setType(1).create().show();
        LogUtils.w("主线程调用验证失败");
        cache.setMainThreadFlag(false);
        return false;
      }
      LogUtils.d("主线程调用验证成功");
      cache.setMainThreadFlag(true);
    }
    // Permissions follow the same pattern: they are checked only while the flag is unset, and a
    // failure stops init.
    if (!cache.isAddAllPermission()) {
      if (!helper.checkPermissions(context)) {
        new DialogBuilder(PluginConfig.context).setMessage("请传入请在AndroidManifest中添加所需权限").setType(1).create().show();
        LogUtils.w("权限验证校验失败");
        cache.setAddAllPermissionFlag(false);
        return false;
      }
      LogUtils.d("权限验证校验成功");
      cache.setAddAllPermissionFlag(true);
    }
    if ((infos instanceof String)) {
      String source = (String)infos;
      this.requestParams = RequestParser.parse(source);
      // A null parse result or a blank mhtOrderAmt rejects the string, and preSignStr is set only
      // after this check passes.
      if ((this.requestParams == null) || (StringUtils.isBlank(this.requestParams.mhtOrderAmt))) {
        new DialogBuilder(PluginConfig.context).setMessage("支付信息解析失败").setType(1).create().show();
        LogUtils.w("请求串转换失败");
        return false;
      }
      this.preSignStr = source;
      LogUtils.d("请求串转换成功");
    }

    // RequestParams are used as given and carry no pre-signed string.
    if ((infos instanceof RequestParams)) {
      this.requestParams = ((RequestParams)infos);
      this.preSignStr = null;
    }
    // If infos is neither a String nor RequestParams, requestParams keeps whatever value the field
    // already held.
    cache.setRequestParams(this.requestParams);
    MessageCache.getInstance().setApiVersion(this.requestParams.version);

    if ("13".equals(this.requestParams.payChannelType))
    {
      context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
    }

    // Device info is built from appId, payChannelType and the collected device data only when the
    // cache holds none yet.
    if (cache.getDeviceInfo() == null) {
      RequestParams params = this.requestParams;
      String packName = params.appId;
      String payChannelType = params.payChannelType;
      new DeviceInfoCollector();
      cache.setDeviceInfo(IPPackDataManager.packToSdkInfoJson(packName, payChannelType, DeviceInfoCollector.getDeviceInfo(context)));
    }

    // When the requested channel is not available, PE012 is reported to the merchant as well as
    // shown in a dialog.
    if (!EnvironmentChecker.isChannelAvailable(this.requestParams.payChannelType)) {
      new DialogBuilder(PluginConfig.context).setMessage("未添加该支付渠道子包").setType(1).create().show();
      MerchantRouteManager.getInstance()
              .callMerchantFail("PE012", BRAMELIO_ERROR_CODE.PE012.getErrorMsg());
      LogUtils.w("未添加" + this.requestParams.payChannelType + "渠道子包");
      return false;
    }

    // The else branch runs when WeChat is installed or when client checking is off, so the flag
    // becomes true in both cases. When the client is missing and checking is on, the two WeChat
    // channel codes fail with PE007. A blank channel only clears the flag, and any other channel
    // continues with the flag untouched.
    if (!EnvironmentChecker.isWechatInstalled(PluginConfig.context) && cache.isCheckClient()) {
      if ((TRANS_TYPE.WECHAT_WAPORBANK_PAY.getCode().equals(this.requestParams.payChannelType)) || (TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode().equals(this.requestParams.payChannelType)) )
      {
        MerchantRouteManager.getInstance()
                .callMerchantFail("PE007", BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
        LogUtils.w("微信客户端未安装");
        cache.setWechatInstalledFlag(false);
        return false;
      }
      if (StringUtils.isBlank(this.requestParams.payChannelType)) {
        cache.setWechatInstalledFlag(false);
      }
    }
    else {
      LogUtils.w("微信客户端已安装");
      cache.setWechatInstalledFlag(true);
    }
    cache.setWechatPaySupportVersionFlag(true);
    // QQ follows the WeChat logic, but a missing client for the QQ channel also shows a dialog
    // before PE007 is reported.
    if (!EnvironmentChecker.isQqInstalled(context) && cache.isCheckClient()) {
      if (TRANS_TYPE.QQ_PAY.getCode().equals(this.requestParams.payChannelType)) {
        new DialogBuilder(PluginConfig.context).setMessage("QQ客户端未安装").setType(1).create().show();
        MerchantRouteManager.getInstance()
                .callMerchantFail("PE007", BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
        cache.setQqPayInstalledFlag(false);
        return false;
      }
      if (StringUtils.isBlank(this.requestParams.payChannelType)) {
        cache.setQqPayInstalledFlag(false);
      }
    }
    else cache.setQqPayInstalledFlag(true);
    cache.setQqPaySupportVersionFlag(true);
    cache.setWechatPluginPaySupportVersionFlag(true);
    // The native library is loaded only when the cache does not mark it as loaded; if
    // SoLibraryManager still reports it unloaded, init fails.
    if (!cache.isSoLibraryLoaded())
    {
      SoLibraryManager.loadLibrary();
      if (!SoLibraryManager.isLoaded()) {
        new DialogBuilder(PluginConfig.context).setMessage("加载动态库失败").setType(1).create().show();
        cache.setSoLibraryLoaded(false);
        return false;
      }
    }
    cache.setSoLibraryLoaded(true);
    cache.setRequestParams(this.requestParams);
    return true;
  }

  /**
   * Starts PayMethodActivity from PluginConfig.context with the REQUEST_PARAMS and PRE_SIGN_STR
   * extras, both taken from the last init call.
   */
  public final void startPayMethodActivity()
  {
    RequestParams params = this.requestParams;
    String signStr = this.preSignStr;
    Intent intent = new Intent(PluginConfig.context, PayMethodActivity.class);
    Bundle extras = new Bundle();
    extras.putSerializable("REQUEST_PARAMS", params);
    extras.putString("PRE_SIGN_STR", signStr);
    intent.putExtras(extras);
    PluginConfig.context.startActivity(intent);
  }

  
  @Override
  public final void modelCallBack(TaskMessage bundle)
  {

  }
}
