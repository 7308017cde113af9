/*
 * Handles a query response: the body is parsed into an SdkJsonResponse and its result is forwarded
 * to the callback when present.
 */
package android.support.v4;

public class QueryResponseHandler extends ResponseCallback {

  public final ResultCallback callback;

  public QueryResponseHandler(final PelriTecApiClient client, ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(ApiResponse apiResponse) {

    SdkJsonResponse jsonResponse = new SdkJsonResponse().parse(apiResponse.getBody());
    if (null != callback) {
      callback.onResult(jsonResponse.getResult());
    }
  }

}
