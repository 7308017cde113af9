/*
 * Callback base: subclasses must implement the DataJsonResult onComplete, while the
 * SGResult-and-Bundle overload does nothing unless overridden.
 */
package com.pelritec.game.interf;

import android.os.Bundle;
import android.support.v4.DataJsonResult;

import com.pelritec.game.model.SGResult;

public abstract class SGCommonResultWithDataJson {

	public void onComplete(SGResult ret, Bundle datainfo) {

	}

	public abstract void onComplete(DataJsonResult ret);

}
