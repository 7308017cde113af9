package com.pelritec.game.interf;

import android.support.v4.o00000O;
import android.support.v4.o00000O0;

public abstract class SGHttpRequestDelegate {

	/**
	 * Subclasses implement onComplete only; response always hands it a newly built o00000O
	 * wrapping the raw response.
	 */
	public void response(o00000O0 response) {
		o00000O jsonCheckedResponse = new o00000O(response);
		onComplete(jsonCheckedResponse);
	}

	public abstract void onComplete(o00000O jsonCheckedResponse);

}
