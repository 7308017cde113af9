/*
 * Pays through the current channel with an empty flag. That flag later makes PayFixedRunnable use
 * the charger's payFixed instead of the SDK's own pay activity.
 */
package android.support.v4;

import com.pelritec.game.model.SGVar;

public class PayFallbackRunnable implements Runnable {
  public final PayCheckCallback callback;

  public PayFallbackRunnable(PayCheckCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    PelriTecGameProxy.relayPayViaChannel(this.callback.proxy, this.callback.context, SGVar.channel, this.callback.itemName, this.callback.itemId, this.callback.amount, this.callback.count, this.callback.payExt, this.callback.payCallBack, "");
  }
}
