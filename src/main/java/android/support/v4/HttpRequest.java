/*
 * Sends HTTP requests and assembles multipart/form-data bodies, some of them signed. GET requests
 * and prebuilt multipart payloads go through executeRequest on HttpURLConnection, and POSTs go
 * through postWithOkHttp on OkHttp. Both paths append clientName to the user agent and share the
 * static timeoutSeconds and boundary. Both turn network exceptions and non-success statuses into
 * an HttpResponse whose body is a JSON message from jsonFormat, so callers get a response object
 * on failure too. The async variants run the same blocking calls on a background thread and pass
 * the result to a ResponseCallback.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.pelritec.sdk.model.PelriTecResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {

    //附加在用户代理后面的客户端标识
    public static String clientName = "QWHttpClient";

    /**
     * Shared multipart delimiter: the Content-Type headers and both body builders must use the
     * same value, or the server cannot split the parts.
     */
    public static String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

    /**
     * Inner (non-static) classes, so creating one needs an enclosing HttpRequest instance.
     */
    public class BaseRequest {
        public String url;
        public Map<String, List<String>> headers;

        public BaseRequest(String url, Map<String, List<String>> headers) {
            this.url = url;
            this.headers = headers;
        }
    }

    public class GetRequest extends BaseRequest {

        public GetRequest(String url, Map<String, List<String>> headers, Bundle params) {
            super(url, headers);
            // The query is appended with no check for an existing "?" in url. A non-null but empty
            // Bundle still yields "url?", and so does one holding only non-String values.
            this.url = params != null ? url + "?" + buildQuery(params) : url;
        }
    }

    
    /**
     * Has no url, headers or payload until the caller sets them. payload must be non-null before
     * executeRequest, which reads its length.
     */
    public class MultipartRequest extends BaseRequest {
        public byte[] payload;

        protected MultipartRequest() {
            super(null, null);
        }
    }

    // default timeout in seconds for connecting and reading
    public static int timeoutSeconds = 20;

    /**
     * Build.VERSION.SDK is the API level as a string, so it is parsed before being compared.
     */
    public HttpRequest() {

        // disable http.keepAlive before Android 2.2 (API 8)
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public final HttpResponse executeRequest(BaseRequest request) {
        HttpResponse response = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(request.url);
            conn = (HttpURLConnection) url.openConnection();
            // The setters take milliseconds, so the default of 20 seconds becomes 20000 ms.
            conn.setConnectTimeout(timeoutSeconds * 1000);
            conn.setReadTimeout(timeoutSeconds * 1000);

            // A key mapped to several values becomes several header lines through
            // addRequestProperty, not a single replaced value.
            if (request.headers != null) {
                for (String k : request.headers.keySet()) {
                    for (String v : request.headers.get(k)) {
                        conn.addRequestProperty(k, v);
                    }
                }
            }

            // 用户代理后附加客户端标识
            String userAgent = System.getProperties().getProperty("http.agent") + clientName;
            // clientName is concatenated with no separator. setRequestProperty replaces any
            // User-Agent the caller passed in headers.
            conn.setRequestProperty("User-Agent", userAgent);

            if (request instanceof MultipartRequest) {
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                MultipartRequest multipartRequest = (MultipartRequest)request;
                byte[] postbody = multipartRequest.payload;
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // The length must be fixed before getOutputStream. The body is then streamed with
                // exactly postbody.length bytes and not buffered.
                conn.setFixedLengthStreamingMode(postbody.length);
                OutputStream os = conn.getOutputStream();
                os.write(postbody);

                int responseCode = conn.getResponseCode();
                // Any 2xx counts as success here, e.g. 201 / 100 = 2. For 404, 404 / 100 = 4, so
                // the body becomes a JSON error built from the status line and the stream is not
                // read.
                if (responseCode / 100 != 2) { //不是200系列的http状态成功码，跳过就好
                    response = new HttpResponse(responseCode, null,
                            PelriTecResult.jsonFormat(responseCode, conn.getResponseMessage(), null).getBytes());
                }
            }

            // Reached by every GET, and by multipart requests that got a 2xx. On a GET,
            // getInputStream throws an IOException for error statuses, which lands in the -990004
            // branch below.
            if (response == null) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                byte[] data = readStream((BufferedInputStream) in);
                response = new HttpResponse(conn.getResponseCode(), conn.getHeaderFields(), data);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace(System.err);
            // UnknownHostException and SocketTimeoutException extend IOException, so they must be
            // caught before it to get their own codes. The negative codes cannot clash with real
            // HTTP statuses.
            response = new HttpResponse(-990003, null,
                    PelriTecResult.jsonFormat(-990003, "网络连接失败,请检查网络", null).getBytes());
        } catch (SocketTimeoutException e) {
            e.printStackTrace(System.err);
            response = new HttpResponse(-990006, null,
                    PelriTecResult.jsonFormat(-990006, "请求超时,请重试", null).getBytes());
        } catch (IOException e) {
            e.printStackTrace(System.err);
            response = new HttpResponse(-990004, null,
                    PelriTecResult.jsonFormat(-990004, "数据获取失败,请稍后重试", null).getBytes());
        } catch (Exception e) {
            e.printStackTrace(System.err);
            response = new HttpResponse(-990005, null,
                    PelriTecResult.jsonFormat(-990005, "未知错误,请稍后重试", null).getBytes());
        } finally {
            // Runs on success and failure alike. conn is null only if new URL or openConnection
            // threw.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    public final HttpResponse postWithOkHttp(String url, Map<String, List<String>> headers, byte[] postbody) {
        HttpResponse response = null;
        try {
            // The same multipart Content-Type is used whatever postbody holds, so the body must be
            // built with boundary.
            MediaType mediaType = MediaType.parse("multipart/form-data;boundary=" + boundary);

            /**
             * 用户代理由系统UA、自定义的客户端标识和OkHttp标识组成
             */
            String requestUserAgent = getUserAgent() + clientName + "OkHttp";
            Request.Builder builder = new Request.Builder();
            if (headers != null) {
                for (String k : headers.keySet()) {
                    for (String v : headers.get(k)) {
                        builder.addHeader(k, v);
                    }
                }
            }
            // removeHeader drops any User-Agent taken from the caller's headers, so exactly one
            // User-Agent (system UA + clientName + "OkHttp") is sent.
            Request request = builder
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", requestUserAgent)
                    .post(RequestBody.create(mediaType, postbody))
                    .build();

            // A new client is built per call, with timeoutSeconds applied to connect, read and
            // write.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();

            Call call = client.newCall(request);
            Response okHttpResponse = call.execute();
            int responseCode = okHttpResponse.code();
            // Stricter than executeRequest: only 200 counts as success, so 201 or 204 also becomes
            // a JSON error carrying the status message.
            if (responseCode != HttpURLConnection.HTTP_OK) { //不是200的http状态码，跳过就好
                response = new HttpResponse(responseCode, null, PelriTecResult.jsonFormat(responseCode, okHttpResponse.message(), null).getBytes());
            }

            if (response == null) {
                InputStream in = new BufferedInputStream(okHttpResponse.body().byteStream());
                byte[] data = readStream((BufferedInputStream) in);
                // Response headers are not passed on; the HttpResponse carries only code and body.
                response = new HttpResponse(responseCode, null, data);
            }
            okHttpResponse.close();
        } catch (UnknownHostException e) {
            e.printStackTrace(System.err);
            response = new HttpResponse(-990003, null,
                    PelriTecResult.jsonFormat(-990003, "网络连接失败,请检查网络", null).getBytes());
        } catch (SocketTimeoutException e) {
            e.printStackTrace(System.err);
            response = new HttpResponse(-990006, null,
                    PelriTecResult.jsonFormat(-990006, "请求超时,请重试", null).getBytes());
        } catch (IOException e) {
            e.printStackTrace(System.err);
            response = new HttpResponse(-990004, null,
                    PelriTecResult.jsonFormat(-990004, "数据获取失败,请稍后重试", null).getBytes());
        } catch (Exception e) {
            e.printStackTrace(System.err);
            response = new HttpResponse(-990005, null,
                    PelriTecResult.jsonFormat(-990005, "未知错误,请稍后重试", null).getBytes());
        }
        return response;
    }

    /**
     * 获取系统设置的UA（User-Agent），不可打印的字符转成\\uXXXX形式
     */
    public static String getUserAgent() {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent exists from API 17. On older devices, or if it throws,
        // the JVM http.agent property is used instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(PelriTecApiClient.getInstance().context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public HttpResponse get(String url, Map<String, List<String>> headers, Bundle parameters) {
        GetRequest request = new GetRequest(url, headers, parameters);
        return executeRequest(request);
    }

    public void getAsync(String url, Bundle parameters, final ResponseCallback callback) {
        getAsync(url, null, parameters, callback);
    }

    public void getAsync(final String url, final Map<String, List<String>> headers,
                         final Bundle parameters, final ResponseCallback callback) {

        // A new thread per call; the callback runs on that background thread, not the caller's,
        // and a null callback just discards the result.
        new Thread() {
            @Override
            public void run() {
                HttpResponse response = get(url, headers, parameters);
                if (callback != null) {
                    callback.handleResponse(response);
                }
            }
        }.start();
    }

    public HttpResponse postSync(String url, byte[] postBody) {
        return postWithOkHttp(url, null, postBody);
    }

    public void postAsync(String url, Bundle parameters, final ResponseCallback callback) {
        postAsync(url, null, parameters, callback);
    }

    public void postAsync(String url, Map<String, List<String>> headers, Bundle parameters, final ResponseCallback callback) {
        // Parameters are sorted and signed; the resulting String is turned into bytes with the
        // platform default charset.
        String postbody = buildSignedMultipartBody(parameters, boundary, "");
        postAsync(url, headers, postbody.getBytes(), callback);
    }

    public void postAsync(final String url, final Map<String, List<String>> headers, final byte[] postBody, final ResponseCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpResponse response = postWithOkHttp(url, headers, postBody);
                if (callback != null) {
                    callback.handleResponse(response);
                }
            }
        };
        // Unlike getAsync, this runs on the shared ThreadPoolManager pool, so the callback runs on
        // a pool thread.
        ThreadPoolManager.instance.execute(runnable);
    }

    /**
     * Reads until end of stream in 1 KB chunks and does not close the stream. An empty body gives
     * a zero-length array.
     */
    public static byte[] readStream(BufferedInputStream is) throws IOException {
        byte[] buff = new byte[1024];
        int len;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        while ((len = is.read(buff)) != -1) {
            baos.write(buff, 0, len);
        }
        return baos.toByteArray();
    }

    public static String buildQuery(Bundle parameters) {
        if (parameters != null) {
            StringBuilder sb = new StringBuilder();

            boolean first = true;
            // Only String values are written; other types are skipped without error. first keeps a
            // leading "&" off, e.g. {a="1", b="x y"} → "a=1&b=x+y" in keySet order.
            for (String key : parameters.keySet()) {
                Object obj = parameters.get(key);
                if (obj instanceof String) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }


    /**
     * Each part ends with "\r\n--boundary\r\n", which is also the opening line of the next part.
     * That is why nested calls (non-empty dictName) add no opening line and can simply be
     * appended.
     */
    @SuppressLint("NewApi")
	public static String buildMultipartBody(Bundle parameters, String boundary, String dictName) {
        if (parameters != null) {
            StringBuilder sb = new StringBuilder();
            // first boundary at the beginning of multipart
            // (a nested Bundle's parts follow the outer boundary, so only the top level opens the body)
            if (SignUtils.isEmpty(dictName)) {
                sb.append("--" + boundary + "\r\n");
            }

            for (String key : parameters.keySet()) {
                Object obj = parameters.get(key);

                String name = key;
                String v = "";

                //如果最外层的参数名为空字符串，则name中不需要添加包装的key
                if (!SignUtils.isEmpty(dictName)) {
                    // Nested values are named dictName[key]. The recursive call gets only key, so
                    // each level adds one bracket pair to its own key.
                    name = dictName + "[" + key + "]";
                }

                if (obj instanceof Bundle) {
                    sb.append(buildMultipartBody((Bundle) obj, boundary, key));
                    continue;
                } else if (obj instanceof String) {
                    v = (String) obj;
                } else if (obj instanceof Integer || obj instanceof Float || obj instanceof Double || obj instanceof Boolean) {
                    v = "" + obj;
                } else if (obj == null) {
                    v = "";
                } else {
                    v = obj.toString();
                }

                // Part layout: the header, a blank line, then the value. Numbers and booleans use
                // their string form and null becomes "".
                sb.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + v);
                sb.append("\r\n--" + boundary + "\r\n");
            }

            // Only the top level closes the body. For one key a="1":
            // "--B\r\n…name=\"a\"\r\n\r\n1\r\n--B\r\n"; inserting "--" two chars before the end
            // gives "--B--\r\n". An empty Bundle becomes just "--B--\r\n".
            if (SignUtils.isEmpty(dictName)) {
                // the last boundary becomes the closing delimiter "--boundary--"
                sb.insert(sb.length() - 2, "--");
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Like buildMultipartBody, but keys are sorted by SignUtils.keyComparator so the sign input
     * has a fixed order. A final "sign" part is added, and the body is always opened and closed
     * here, even with a non-empty dictName.
     */
    public static String buildSignedMultipartBody(Bundle parameters, String boundary, String dictName) {
        if (parameters != null) {
            StringBuilder sb = new StringBuilder();
            StringBuilder signBody = new StringBuilder();

            Set<String> keys = parameters.keySet();
            List<String> listKeys = new ArrayList<String>(keys);
            Collections.sort(listKeys, SignUtils.keyComparator);

            // first boundary at the beginning of multipart
            sb.append("--" + boundary + "\r\n");

            for (String key : listKeys) {
                Object obj = parameters.get(key);

                String name = key;
                String v = "";

                //如果最外层的参数名为空字符串，则name中不需要添加包装的key
                if (!SignUtils.isEmpty(dictName)) {
                    name = dictName + "[" + key + "]";
                }

                // A nested Bundle's fields go into the body under key[sub]. Its sign entry is
                // still "name=" with an empty value, because v stays "" for Bundles.
                if (obj instanceof Bundle) {
                    sb.append(buildMultipartBody((Bundle) obj, boundary, key));
                } else if (obj instanceof String) {
                    v = (String) obj;
                } else if (obj instanceof Integer || obj instanceof Float || obj instanceof Double || obj instanceof Boolean) {
                    v = "" + obj;
                } else if (obj == null) {
                    v = "";
                } else {
                    v = obj.toString();
                }

                if (!(obj instanceof Bundle)) {
                    sb.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + v);
                    sb.append("\r\n--" + boundary + "\r\n");
                }

                // sign需要urlencode参数

                try {
                    // Values are URL-encoded only in the sign input, not in the body. E.g. a="1",
                    // b="x y" gives "a=1&b=x+y&".
                    signBody.append(name + "=" + URLEncoder.encode(v, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    signBody.append(name + "=" + v);
                }
                signBody.append("&");
            }

            // The length check keeps an empty Bundle from calling substring(0, -1). In that case
            // the sign is computed over signKey alone.
            String signBefore = signBody.toString();
            // drop the trailing "&"
            if (signBefore.length() > 0) {
                signBefore = signBefore.substring(0, signBefore.length() - 1);
            }
            // Server and client must append the same signKey to the joined pairs for the signature
            // to match.
            String sign = SignUtils.sign(signBefore + SdkState.signKey);

            sb.append("Content-Disposition: form-data; name=\"sign\"\r\n\r\n" + sign);
            // The sign part is always last and is followed directly by the closing delimiter, so
            // no later part can be added.
            sb.append("\r\n--" + boundary + "--\r\n");
            return sb.toString();
        } else {
            return "";
        }
    }

}
