/*
 * Receives the order-submission result for payUnFixed. It dismisses the spinner and stores the
 * order id and any channelRet text in the pay params. A failed result goes to the game's pay
 * callback when one exists. Otherwise the flow continues on the UI thread in PayUnFixedRunnable.
 */
package android.support.v4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.interf.SGPayCallBackInf;
import com.pelritec.game.model.SGResult;

public class PayUnFixedCallback extends SGCommonResult {
  public final Context context;
  public final PelriTecGameProxy proxy;
  public final PayParams payParams;
  public final SGPayCallBackInf payCallBack;
  public final ProgressDialog progressDialog;

  public PayUnFixedCallback(PelriTecGameProxy proxy, ProgressDialog progressDialog, PayParams payParams, SGPayCallBackInf payCallBack, Context context) {
    this.proxy = proxy;
    this.progressDialog = progressDialog;
    this.payParams = payParams;
    this.payCallBack = payCallBack;
    this.context = context;
  }

  @Override
  public final void onComplete(SGResult ret, Bundle info) {
    if (this.progressDialog.isShowing()) {
      this.progressDialog.dismiss();
    }
    String orderId = info.getString("orderId");
    this.payParams.setOrderId(orderId);
    String otherInfo = info.getString("channelRet");
    if (otherInfo != null) {
      this.payParams.setOtherInfo(otherInfo);
    }
    // If there is no pay callback, a failed result still continues to PayUnFixedRunnable.
    if (!ret.isOK() && this.payCallBack != null) {
      this.payCallBack.onPay(ret);
    } else {
      ((Activity) this.context).runOnUiThread(new PayUnFixedRunnable(this));
    }
  }
}
