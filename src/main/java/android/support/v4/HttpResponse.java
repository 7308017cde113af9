/*
 * Holds an HTTP status code, a header map and the raw body bytes. A null header map is replaced
 * with an empty Hashtable so callers can read headers without a null check, and getBodyString
 * decodes the body as UTF-8.
 */
package android.support.v4;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * HTTP响应
 *
 */
public class HttpResponse {
    public int status;
    public Map<String, List<String>> headers;
    public byte[] body;

    /**
     * HTTP响应
     */
    public HttpResponse(int status, Map<String, List<String>> headers, byte[] body) {
        // 设默认值
        try {
            this.status = status;
        } catch (Exception e) {
            this.status = -990005;
        }
        this.headers = headers;
        this.body = body;

        if (this.headers == null) {
            this.headers = new Hashtable<String, List<String>>();
        }
    }

    /**
     * 获取bodyString
     */
    public String getBodyString() {
        try {
            return new String(this.body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            return "null";
        }
        return "";
    }
}
