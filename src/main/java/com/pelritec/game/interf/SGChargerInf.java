package com.pelritec.game.interf;

import android.content.Context;
import android.support.v4.PayParams;

/**
 * 支付充值接口
 */
public interface SGChargerInf {
	/**
	 * 固定面值充值
	 * 
	 * @param context
	 *            上下文
	 * @param params
	 *            支付参数
	 */
	public void payFixed(final Context context, PayParams params);

	/**
	 * 非固定面值充值
	 * 
	 * @param context
	 *            上下文
	 * @param params
	 *            支付参数
	 */
	public void payUnFixed(final Context context, PayParams params);

	/**
	 * 平台需要拼接渠道所需要的支付参数
	 * 
	 * @param params
	 * @return
	 */
	public String getChannelPayParams(PayParams params);
}
