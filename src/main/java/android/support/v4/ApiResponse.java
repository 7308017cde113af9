package android.support.v4;

import com.pelritec.sdk.model.PelriTecResult;

/**
 * A checked response of the SDK side: a body that is not JSON becomes a PelriTecResult error.
 */
public class ApiResponse extends HttpResponse {

    public ApiResponse(HttpResponse resp) {
        super(resp.status, resp.headers, resp.body);
        if (!SafeJsonUtils.isJson(getBodyString())) {
            body = PelriTecResult.jsonFormat(-990001, null, null).getBytes();
        }
    }

    public String getContent() {
        return getBodyString();
    }

    public String getBody() {
        return getBodyString();
    }
}
