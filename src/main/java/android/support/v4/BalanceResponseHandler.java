/*
 * Parses the API response body into an SdkJsonResponse and passes its result to the stored
 * callback; when no callback was given, the parsed response is dropped.
 */
package android.support.v4;

/**
 * 余额响应处理类
 */
public class BalanceResponseHandler extends ResponseCallback {

  /**
   * 回调对象
   */
  public final ResultCallback callback;

  public BalanceResponseHandler(final PelriTecApiClient client, ResultCallback callback) {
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
