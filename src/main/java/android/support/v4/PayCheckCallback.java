/*
 * Handles the user-verification reply for fixed-price pay on channels that need verification
 * first. An OK reply whose info carries isOk equal to "1001" goes to RetryPayRunnable. Every other
 * outcome goes to PayFallbackRunnable: an error, null info, or any other value. Both paths run on
 * the UI thread, so the context must be an Activity.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGResult;

public class PayCheckCallback extends SGCommonResult {
  public final Context context;
  public final PelriTecGameProxy proxy;
  public final String itemName;
  public final String itemId;
  public final SGPayCallBackInf payCallBack;
  public final int count;
  public final String payExt;
  public final int amount;

  public PayCheckCallback(PelriTecGameProxy proxy, Context context, String itemName, String itemId, int amount, int count, String payExt, SGPayCallBackInf payCallBack) {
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
  public final void onComplete(SGResult ret, Bundle info) {
    // Null info counts as a non-match rather than an error, so it also takes the fallback path.
    if (ret.isOK() && info != null) {
      String isOk = info.getString("isOk");
      if (!TextUtils.isEmpty(isOk) && "1001".equals(isOk)) {
        ((Activity) this.context).runOnUiThread(new RetryPayRunnable(this));
        return;
      }
    }
    ((Activity) this.context).runOnUiThread(new PayFallbackRunnable(this));
  }
}
