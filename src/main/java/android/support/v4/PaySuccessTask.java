/*
 * Runnable that reports a confirmed payment as a purchase event and logs the amount.
 */
package android.support.v4;

import com.pelritec.game.pelritec.PELRITECCharger;
import com.pelritec.sdk.utils.PelriTecTouTiaoUtils;

public class PaySuccessTask implements Runnable
{
    private final int amount ;

    public PaySuccessTask(ReportResponseDelegate reportResponseDelegate, int amount)
    {
        this.amount = amount;
    }


    public void run()
    {

        // Item name, id, count and the amount divided by 100 are read from PELRITECCharger's
        // statics when this runs, not from this task's fields; the constructor's amount reaches
        // only the log line below.
        PelriTecTouTiaoUtils.upMoney("coin",
                PELRITECCharger.mSGPayParam.getItemName(),
                PELRITECCharger.mSGPayParam.getItemId(),
                PELRITECCharger.mSGPayParam.getItemCount(),
                "platform_pay",
                "RMB",
                true,
                PELRITECCharger.amount / 100);
        System.out.println("pay success " + amount);
    }
}
