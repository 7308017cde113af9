/*
 * Delivers a result with extras; the one-argument onResult forwards to the abstract one with an
 * empty Bundle.
 */
package android.support.v4;

import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecResult;

public abstract class ResultCallback {

	public abstract void onResult(final PelriTecResult result, final Bundle extras);

	public final void onResult(final PelriTecResult atResult) {
		Bundle extras = new Bundle();
		this.onResult(atResult, extras);
	}
}
