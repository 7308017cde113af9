/*
 * Receives the update-check result requested in onCreate and posts it to the main looper as an
 * UpdateInfoRunnable. The dialogs are then built on the UI thread with the activity given at
 * onCreate.
 */
package android.support.v4;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelritec.game.interf.SGUpdateCallBackInf;
import com.pelritec.game.model.UpdateInfo;

public class UpdateCallback implements SGUpdateCallBackInf {
  public final Activity context;
  public final PelriTecGameProxy proxy;

  public UpdateCallback(PelriTecGameProxy proxy, Activity context) {
    this.proxy = proxy;
    this.context = context;
  }

  @Override
  public final void onResult(UpdateInfo updateInfo) {
    new Handler(Looper.getMainLooper()).post(new UpdateInfoRunnable(this, updateInfo));
  }
}
