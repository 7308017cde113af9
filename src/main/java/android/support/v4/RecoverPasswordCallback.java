package android.support.v4;

/**
 * Hands the result of the SMS code sent for a forgotten password to the callback.
 */
public class RecoverPasswordCallback extends BalanceResponseHandler {

  public RecoverPasswordCallback(final PelriTecApiClient client, ResultCallback callback) {
    super(client, callback);
  }
}
