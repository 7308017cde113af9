package com.pelritec.game.interf;

import android.support.v4.JsonCheckedResponse;
import android.support.v4.HttpResponse2;

public abstract class SGHttpRequestDelegate {

	/**
	 * Subclasses implement onComplete only; response always hands it a newly built
	 * JsonCheckedResponse wrapping the raw response.
	 */
	public void response(HttpResponse2 response) {
		JsonCheckedResponse jsonCheckedResponse = new JsonCheckedResponse(response);
		onComplete(jsonCheckedResponse);
	}

	public abstract void onComplete(JsonCheckedResponse jsonCheckedResponse);

}
