/*
 * A button handler for the minor-age dialog in PayCheckRunnable. It opens the identity edit screen
 * through showApproveEdit, casting the pay context to Activity.
 */
package android.support.v4;

import android.app.Activity;
import android.content.DialogInterface;

public class ShowApproveEditListener implements DialogInterface.OnClickListener {
  public final PayCheckRunnable runnable;

  public ShowApproveEditListener(PayCheckRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    PelriTecGameProxy.relayShowApproveEdit(this.runnable.callback.proxy, (Activity) this.runnable.callback.context);
  }
}
