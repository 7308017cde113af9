/*
 * Holds one fixed-price pay request while the config fetch started by payFixed is running. When
 * the fetch answers, the request moves to PayCheckRunnable on the UI thread for the identity
 * checks. This happens whatever the result is, because the result and bundle are ignored. The
 * context must be an Activity, because it is cast for runOnUiThread.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.sdk.model.PelriTecResult;

public class PayVerifyCallback extends ResultCallback {
  public final int amount;
  public final Context context;
  public final String itemName;
  public final String payExt;
  public final SGPayCallBackInf payCallBack;
  public final PelriTecGameProxy proxy;
  public final String itemId;
  public final int count;

  public PayVerifyCallback(PelriTecGameProxy proxy, Context context, String itemName, String itemId, int amount, int count, String payExt, SGPayCallBackInf payCallBack) {
    this.proxy = proxy;
    this.context = context;
    this.itemName = itemName;
    this.itemId = itemId;
    this.amount = amount;
    this.count = count;
    this.payExt = payExt;
    this.payCallBack = payCallBack;
  }

  @Override
  public final void onResult(PelriTecResult pelriTecResult, Bundle bundle) {
    ((Activity) this.context).runOnUiThread(new PayCheckRunnable(this));
  }
}
