/*
 * A dialog button handler that only dismisses its dialog. The pay-check task passed to the
 * constructor is not kept.
 */
package android.support.v4;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
  public DismissListener(PayCheckRunnable payCheckRunnable) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
