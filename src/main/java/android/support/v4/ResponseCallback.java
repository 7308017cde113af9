/*
 * Wraps each raw HttpResponse in an ApiResponse and passes it to the subclass's onResult.
 */
package android.support.v4;

public abstract class ResponseCallback {
    public void handleResponse(HttpResponse response) {
        ApiResponse apiResponse = new ApiResponse(response);
        onResult(apiResponse);
    }
    public abstract void onResult(ApiResponse response);
}
