/*
 * A delayed task that sends the platform-info query again with the same original init result, so
 * the reply flows back through InitCallback and InitResultRunnable.
 */
package android.support.v4;

public class InitRetryRunnable implements Runnable {
  public final InitResultRunnable resultRunnable;

  public InitRetryRunnable(InitResultRunnable resultRunnable) {
    this.resultRunnable = resultRunnable;
  }

  @Override
  public final void run() {
    PelriTecGameProxy.relayPostInitResult(this.resultRunnable.callback.proxy, this.resultRunnable.callback.result);
  }
}
