/*
 * A UI-thread step that gives the submitted order's params to the configured charger's payUnFixed.
 */
package android.support.v4;

public class PayUnFixedRunnable implements Runnable {
  public final PayUnFixedCallback callback;

  public PayUnFixedRunnable(PayUnFixedCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    PelriTecGameProxy.getCharger(this.callback.proxy).payUnFixed(this.callback.context, this.callback.payParams);
  }
}
