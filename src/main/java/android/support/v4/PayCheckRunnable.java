/*
 * The identity gate that runs on the UI thread before fixed-price pay. When identity checks are
 * on, a user whose identify value is "0" gets a non-cancelable dialog that leads to the approve
 * screen. A user aged 1 to 17 gets a dialog that offers to edit their identity data. In both cases
 * the payment stops there. Otherwise the stored request goes on to payFixedCore.
 */
package android.support.v4;

import android.app.AlertDialog;

public class PayCheckRunnable implements Runnable {
  public final PayVerifyCallback callback;

  public PayCheckRunnable(PayVerifyCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    // 开启实名校验时，未实名或未成年用户不可充值
    if (SdkState.checkIdentify) {
      String identify = SdkState.UserSession.getIdentify();
      if ("0".equals(identify)) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.callback.context);
        builder.setCancelable(false);
        builder.setMessage("未实名用户不可进行充值，请前往实名");
        builder.setPositiveButton("前往", new OpenApproveListener(this));
        builder.create().show();
        return;
      }
      int userAge = SdkState.UserSession.getUserAge();
      // Only ages 1 to 17 are blocked. For example, 17 is blocked, while 18 and 0 both pass.
      if (userAge < 18 && userAge > 0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.callback.context);
        builder.setMessage("未成年用户不可进行充值，是否修改信息？");
        // The cancel button is the positive one and only dismisses the dialog. The go button is
        // the negative one and opens the identity edit screen.
        builder.setPositiveButton("取消", new DismissListener(this));
        builder.setNegativeButton("前往", new ShowApproveEditListener(this));
        builder.create().show();
        return;
      }
    }
    PelriTecGameProxy.relayPayFixedCore(this.callback.proxy, this.callback.context, this.callback.itemName, this.callback.itemId, this.callback.amount, this.callback.count, this.callback.payExt, this.callback.payCallBack);
  }
}
