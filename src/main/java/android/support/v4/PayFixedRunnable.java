/*
 * Starts the actual payment on the UI thread. Flag "1001" opens the SDK's own pay activity with a
 * rebate scale read from the order's channel text. For example, {"scale":10} gives 10, while a
 * missing, empty or unparsable text leaves it at 0. Any other flag hands the params to the
 * configured charger's payFixed.
 */
package android.support.v4;

import android.text.TextUtils;

import com.pelritec.game.pelritec.PELRITECCharger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFixedRunnable implements Runnable {
  public final PayFixedCallback callback;

  public PayFixedRunnable(PayFixedCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    if ("1001".equals(this.callback.flag)) {
      String otherInfo = this.callback.payParams.getOtherInfo();
      int rebate = 0;
      if (!TextUtils.isEmpty(otherInfo)) {
        try {
          rebate = new JSONObject(otherInfo).getInt("scale");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      PELRITECCharger.getInstance().startPayActivity(this.callback.context, this.callback.payParams, rebate);
      return;
    }
    PelriTecGameProxy.getCharger(this.callback.proxy).payFixed(this.callback.context, this.callback.payParams);
  }
}
