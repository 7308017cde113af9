/*
 * Handles the platform-info query on the main thread. On success it stores the platform, marks
 * init as done and reports to the game's init callback. The report carries either the original
 * result, or code 1000 with a JSON message holding the server. On failure it re-queries through
 * InitRetryRunnable until three queries in a row have failed, then reports the failure.
 */
package android.support.v4;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelritec.game.model.SGResult;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResultRunnable implements Runnable {
  public final InitCallback callback;
  public final Bundle info;
  public final SGResult ret;

  public InitResultRunnable(InitCallback callback, SGResult ret, Bundle info) {
    this.callback = callback;
    this.ret = ret;
    this.info = info;
  }

  @Override
  public final void run() {
    if (this.ret.isOK()) {
      PelriTecGameProxy.setPlatform(this.callback.proxy, this.info.getString("platform"));
      PelriTecGameProxy.setInitDone(this.callback.proxy, true);
      // With no server in the info, the game gets the original init result unchanged. Otherwise it
      // gets code 1000 with a message such as {"server":"s1"}.
      String server = this.info.getString("server");
      if (TextUtils.isEmpty(server)) {
        PelriTecGameProxy.getInitCallBack(this.callback.proxy).onComplete(this.callback.result);
        return;
      }
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("server", server);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      PelriTecGameProxy.getInitCallBack(this.callback.proxy).onComplete(SGResult.withCodeMsg(1000, jsonObject.toString()));
      return;
    }
    // 失败时最多重试3次，每次间隔3秒
    PelriTecGameProxy.incrementRetryCount(this.callback.proxy);
    // Trace from a counter of 0: the first failure makes it 1 and retries, the second makes it 2
    // and retries, and the third makes it 3 and stops. So the third failure in a row reaches the
    // game after two 3-second waits.
    if (PelriTecGameProxy.getRetryCount(this.callback.proxy) < 3) {
      PelriTecGameProxy.getMainHandler(this.callback.proxy).postDelayed(new InitRetryRunnable(this), 3000);
      return;
    }
    // The counter is reset before reporting, so a later init attempt starts counting from zero
    // again.
    PelriTecGameProxy.setRetryCount(this.callback.proxy, 0);
    PelriTecGameProxy.getInitCallBack(this.callback.proxy).onComplete(this.ret);
  }
}
