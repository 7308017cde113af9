/*
 * Single-method callback receiving the SGResult of a data report.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

/**
 * 数据上报回调
 */
public interface SGReportDataBackInf {

	public void onCallBack(SGResult result);
}
