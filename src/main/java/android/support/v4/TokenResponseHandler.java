/*
 * Parses a token response and stores its "token" string in SdkState.UserSession before the
 * callback check, so the token is saved even when no callback was given; the parsed result then
 * goes to the callback if one exists.
 */
package android.support.v4;

/**
 * token响应处理类
 */
public class TokenResponseHandler extends ResponseCallback {

  /**
   * 回调对象
   */
  public final ResultCallback callback;

  public TokenResponseHandler(final PelriTecApiClient client, ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(ApiResponse apiResponse) {

    SdkJsonResponse jsonResponse = new SdkJsonResponse().parse(apiResponse.getBody());

    SdkState.UserSession.setvToken(jsonResponse.getString("token"));

    if (null != callback) {
      callback.onResult(jsonResponse.getResult());
    }
  }
}
