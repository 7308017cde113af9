package android.support.v4;

/**
 * Hands the result of a password reset by SMS code to the callback.
 */
public class ResetPasswordCallback extends BalanceResponseHandler {

  public ResetPasswordCallback(final PelriTecApiClient client, ResultCallback callback) {
    super(client, callback);
  }
}
