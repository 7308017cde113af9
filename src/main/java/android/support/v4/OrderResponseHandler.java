/*
 * Handles the order response by parsing the body into an SdkJsonResponse and giving its result to
 * the callback when one is set.
 */
package android.support.v4;

/**
 * 下单响应处理类
 */
public class OrderResponseHandler extends ResponseCallback {

  /**
   * 回调对象
   */
  public final ResultCallback callback;

  public OrderResponseHandler(final PelriTecApiClient client, ResultCallback callback) {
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
