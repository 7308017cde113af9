/*
 * Receives the platform-info query started by postInitResult. It posts the reply, together with
 * the original init result, to the main looper as an InitResultRunnable, so the result is always
 * handled on the main thread.
 */
package android.support.v4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelritec.game.interf.SGCommonResult;
import com.pelritec.game.model.SGResult;

public class InitCallback extends SGCommonResult {
  public final PelriTecGameProxy proxy;
  public final SGResult result;

  public InitCallback(PelriTecGameProxy proxy, SGResult result) {
    this.proxy = proxy;
    this.result = result;
  }

  @Override
  public final void onComplete(SGResult ret, Bundle info) {
    new Handler(Looper.getMainLooper()).post(new InitResultRunnable(this, ret, info));
  }
}
