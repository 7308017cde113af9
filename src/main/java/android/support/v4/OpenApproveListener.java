/*
 * The button handler of the pay-check dialog shown to users without real-name data. It flags the
 * shared approve fragment for trial identification and shows it through the pay context's fragment
 * manager, so that context must be an Activity.
 */
package android.support.v4;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelritec.sdk.view.fragment.user.PelriTecApproveFragment;

public class OpenApproveListener implements DialogInterface.OnClickListener {
  public final PayCheckRunnable runnable;

  public OpenApproveListener(PayCheckRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    PelriTecApproveFragment.getInstance().isTrialIndentify = true;
    PelriTecApproveFragment.getInstance().show(((Activity) this.runnable.callback.context).getFragmentManager(), "PelriTecApproveFragment");
  }
}
