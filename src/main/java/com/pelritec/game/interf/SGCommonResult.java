package com.pelritec.game.interf;

import android.os.Bundle;

import com.pelritec.game.model.SGResult;

public abstract class SGCommonResult {

	/**
	 * Result without data: handed on to the two-argument onComplete with a null Bundle, so
	 * subclasses implement only that one.
	 */
	public void onComplete(SGResult ret) {
		onComplete(ret, null);
	}

	public abstract void onComplete(SGResult ret, Bundle datainfo);

}
