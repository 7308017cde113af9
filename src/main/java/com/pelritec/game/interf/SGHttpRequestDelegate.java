package com.pelritec.game.interf;

import android.support.v4.JsonCheckedResponse;
import android.support.v4.HttpResponse;

public abstract class SGHttpRequestDelegate {

	/**
	 * Subclasses implement onComplete only; response always hands it a newly built
	 * JsonCheckedResponse wrapping the raw response.
	 */
	public void response(HttpResponse response) {
		JsonCheckedResponse jsonCheckedResponse = new JsonCheckedResponse(response);
		onComplete(jsonCheckedResponse);
	}

	public abstract void onComplete(JsonCheckedResponse jsonCheckedResponse);

}
