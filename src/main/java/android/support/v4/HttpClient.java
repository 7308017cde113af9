/*
 * Sends blocking HTTP requests and turns every outcome, failures included, into an HttpResponse
 * instead of an exception. GET requests go through HttpURLConnection in executeRequest, with the
 * Bundle encoded into the query string by encodeParams. POST bodies go through OkHttp in
 * postWithOkHttp and are always labelled multipart/form-data with the shared boundary; the Bundle
 * overloads build that body with buildMultipart. The async variants run the same blocking calls on
 * a new thread (GET) or the shared thread pool (POST) and hand the result to the delegate on that
 * worker thread.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.pelritec.game.SGApplication;
import com.pelritec.game.interf.SGHttpRequestDelegate;
import com.pelritec.game.model.SGResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP helper. Failures come back as an HttpResponse with a negative code instead of
 * being thrown.
 */
public class HttpClient {
	/**
	 * Used both in the Content-Type header and as the part separator, so buildMultipart must be
	 * given this same value for the server to split the body.
	 */
	public static String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
	/**
	 * Read on every request, so a change affects all later calls; 20 becomes 20000 ms for
	 * HttpURLConnection and 20 seconds for each OkHttp timeout.
	 */
	public static int timeoutSeconds = 20;
	/**
	 * Each header name may carry several values, and each value is sent as its own header line.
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
		public GetRequest(String url, Map<String, List<String>> headers,
				Bundle params) {
			super(url, headers);
			// A null Bundle leaves the URL unchanged; an empty Bundle still appends a bare "?"
			// because encodeParams then returns an empty string.
			if (params != null) {
				this.url = url + "?" + encodeParams(params);
			} else {
				this.url = url;
			}
		}
	}
	public class PostRequest extends BaseRequest {
		/**
		 * Sent as a fixed-length body by executeRequest; a null payload ends in the generic
		 * -990005 response.
		 */
		public byte[] payload;

		protected PostRequest() {
			super(null, null);
		}
	}

	public HttpClient() {
		// Below Froyo, connection reuse is turned off for the whole process through the
		// http.keepAlive system property.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
			System.setProperty("http.keepAlive", "false");
	}

	/**
	 * Opens the connection, applies timeouts and headers, and for a PostRequest writes the payload
	 * and checks the status before reading. A successful body is read whole and returned with its
	 * status and response headers; failures map to fixed negative codes with a JSON body from
	 * SGResult.
	 */
	public final HttpResponse executeRequest(BaseRequest qwReq) {
		HttpResponse response = null;
		HttpURLConnection connection = null;
		URL url;
		int statusCode;

		try {
			url = new URL(qwReq.url);
			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(timeoutSeconds * 1000);
			connection.setReadTimeout(timeoutSeconds * 1000);

			Iterator<String> headerName;
			Iterator<String> headValue;
			if (qwReq.headers != null) {
				headerName = qwReq.headers.keySet().iterator();
				while (headerName.hasNext()) {
					String s = headerName.next();
					headValue = qwReq.headers.get(s).iterator();
					while (headValue.hasNext()) {
						connection.addRequestProperty(s, headValue.next());
					}
				}
			}
			// Set after the caller's headers, so it replaces any User-Agent they supplied.
			connection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + "QWHttpClient");
			if (qwReq instanceof PostRequest) {
				PostRequest localPostRequest = (PostRequest) qwReq;
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty(
						"Content-Type",
						new StringBuilder(
								"multipart/form-data;boundary=")
								.append(HttpClient.boundary).toString());
				byte[] bytes = localPostRequest.payload;
				connection.setDoOutput(true);
				connection.setDoInput(true);
				// Fixed-length streaming sends the byte count as Content-Length and lets the
				// connection stream the body instead of buffering it.
				connection.setFixedLengthStreamingMode(bytes.length);
				connection.getOutputStream().write(bytes);
				statusCode = connection.getResponseCode();
				// Any status outside 200–299 returns early with a JSON body built from the
				// response message; for example 404 / 100 = 4, so it fails this test.
				if (statusCode / 100 != 2) {
					return new HttpResponse(statusCode, null, SGResult.jsonFormat(statusCode, connection.getResponseMessage(), null).getBytes());
				}
			}
			if (response == null) {
				// For GET this is the first call that waits on the server; a status of 400 or more
				// makes getInputStream throw, so it ends in the IOException branch as -990004.
				InputStream in = new BufferedInputStream(connection.getInputStream());
				byte[] data = readStream((BufferedInputStream) in);

				return new HttpResponse(connection.getResponseCode(), connection.getHeaderFields(), data);

			} else {
				return response;
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace(System.err);
			// Only this error response carries an empty header map; the other error responses pass
			// null.
			response = new HttpResponse(-990003, new Hashtable<String, List<String>>(), SGResult.jsonFormat(-990003, null, null).getBytes());
			return response;
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace(System.err);
			response = new HttpResponse(-990006, null, SGResult.jsonFormat(-990006).getBytes());
			return response;
		} catch (IOException ioe) {
			ioe.printStackTrace(System.err);
			response = new HttpResponse(-990004, null, SGResult.jsonFormat(-990004).getBytes());
			return response;
		} catch (Exception e) {
			e.printStackTrace(System.err);
			response = new HttpResponse(-990005, null, SGResult.jsonFormat(-990005).getBytes());
			return response;
		} finally {
			// Runs after every return above, so the connection is released on success and failure
			// alike.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	
	/**
	 * Posts body with OkHttp and returns the status and full body. Errors map to the same negative
	 * codes as executeRequest, but a successful response carries no headers.
	 */
	public final HttpResponse postWithOkHttp(String url, Map<String, List<String>> headers, byte[] body) {
		HttpResponse response = null;
		try {
			MediaType mediaType = MediaType.parse("multipart/form-data;boundary=" + boundary);
			Request.Builder builder = new Request.Builder();
			if (headers != null) {
				for (String s : headers.keySet()) {
					for (String value : headers.get(s)) {
						builder.addHeader(s, value);
					}
				}
			}
			// The caller's User-Agent is removed so that exactly one is sent: the escaped default
			// agent plus a suffix.
			Request request = builder.url(url)
					.removeHeader("User-Agent")
					.addHeader("User-Agent", getUserAgent() + "QWHttpClientOkHttp")
					.post(RequestBody.create(mediaType, body))
					.build();
			// A new client is built for each call, and all three timeouts use timeoutSeconds.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
					.readTimeout(timeoutSeconds, TimeUnit.SECONDS)
					.writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
			        .build();
			Call call = client.newCall(request);
			Response resp = call.execute();
			final int statusCode = resp.code();
			// Unlike executeRequest, only exactly 200 counts as success, so 201 or 204 come back
			// as errors carrying the response message.
			if (statusCode != 200) {
				resp.close();
				return new HttpResponse(statusCode, null, SGResult.jsonFormat(statusCode, resp.message(), null).getBytes());
			}
			if (response == null) {
				// The body is read fully before the response is closed.
				InputStream in = new BufferedInputStream(resp.body().byteStream());
				byte[] data = readStream((BufferedInputStream) in);
				resp.close();

				return new HttpResponse(statusCode, null, data);

			} else {
				return response;
			}

		}catch (UnknownHostException ex) {
			ex.printStackTrace(System.err);
			response = new HttpResponse(-990003, new Hashtable<String, List<String>>(), SGResult.jsonFormat(-990003, null, null).getBytes());
		}  catch (SocketTimeoutException ste) {
			ste.printStackTrace(System.err);
			response = new HttpResponse(-990006, null, SGResult.jsonFormat(-990006).getBytes());
		} catch (IOException ioe) {
			ioe.printStackTrace(System.err);
			response = new HttpResponse(-990004, null, SGResult.jsonFormat(-990004).getBytes());
		} catch (Exception e) {
			e.printStackTrace(System.err);
			response = new HttpResponse(-990005, null, SGResult.jsonFormat(-990005).getBytes());

		}
		return response;
	}

	/**
	 * From API 17 the WebView default agent for the SDK context is used; on older versions, or if
	 * that call throws, the http.agent property is used instead.
	 */
	public static String getUserAgent() {
		String userAgent="";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(SdkManager.getInstance().getContext());
			} catch (Exception e) {
				userAgent = System.getProperty("http.agent");
			}
		} else {
			userAgent = System.getProperty("http.agent");
		}

		StringBuilder sb = new StringBuilder();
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
	/**
	 * Blocks for the whole exchange, so callers must stay off the main thread, where Android
	 * rejects network access.
	 */
	public HttpResponse getSync(String url, Map<String, List<String>> headers,
					  Bundle parameters) {
		GetRequest getReq = new GetRequest(url, headers, parameters);
		HttpResponse response = executeRequest(getReq);

		return response;
	}

	public void getAsync(final String url, final Bundle parameters,
			final SGHttpRequestDelegate callback) {
		getAsync(url, null, parameters, callback);
	}

	/**
	 * Starts a fresh thread for each call, and the delegate, if given, is invoked on that thread
	 * rather than the UI thread.
	 */
	public void getAsync(final String url,
			final Map<String, List<String>> headers, final Bundle parameters,
			final SGHttpRequestDelegate callback) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpResponse response = getSync(url, headers, parameters);
				if (callback != null) {
					callback.response(response);
				}
			}
		};
		thread.start();
	}

	/**
	 * Goes through OkHttp with no extra headers, and the body is labelled multipart whatever it
	 * holds.
	 */
	public HttpResponse postSync(String url, byte[] body) {

		return postWithOkHttp(url, null, body);
	}

	public void postAsync(final String url, final Bundle parameters,
			final SGHttpRequestDelegate callback) {
		postAsync(url, null, parameters, callback);
	}

	public void postAsync(final String url,
			final Map<String, List<String>> headers, final Bundle parameters,
			final SGHttpRequestDelegate callback) {
		// The empty dictName marks the top level, so the body gets its opening and closing
		// boundaries; the text is turned into bytes with the platform default charset.
		String postbody = buildMultipart(parameters, boundary, "");
		postAsync(url, headers, postbody.getBytes(), callback);
	}

	/**
	 * Queues the blocking post on ThreadPoolManager's executor, and the delegate runs on that pool
	 * thread.
	 */
	public void postAsync(final String url,
			final Map<String, List<String>> headers, final byte[] body,
			final SGHttpRequestDelegate callback) {

		Runnable thread = new Runnable() {
			@Override
			public void run() {
				HttpResponse response = postWithOkHttp(url, headers, body);
				if (callback != null) {
					callback.response(response);
				}
			}
		};
		ThreadPoolManager.instance.execute(thread);
	}

	/**
	 * Collects the stream in 1 KB reads until end of stream, so the whole body is held in memory;
	 * the stream is left open for the caller.
	 */
	public static byte[] readStream(BufferedInputStream inStream)
			throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		return outStream.toByteArray();
	}

	/**
	 * Only String values are sent, and other values are skipped without adding a separator. Key
	 * order follows the Bundle's key set. For example, {q:"a b", n:5} gives "q=a+b".
	 */
	public static String encodeParams(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			Object parameter = parameters.get(key);
			if (!(parameter instanceof String)) {
				continue;
			}
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(key) + "="
					+ URLEncoder.encode(parameters.getString(key)));
		}
		return sb.toString();
	}

	/**
	 * Each part is a Content-Disposition line, a blank line, the value and then the next boundary
	 * line. With boundary B and {a:"1"} the result is "--B\r\n", then the part for a ending in
	 * "\r\n--B\r\n", and the final insert turns that ending into "\r\n--B--\r\n". A null Bundle
	 * gives "", and an empty one gives "--B--\r\n".
	 */
	@SuppressLint("NewApi")
	public static String buildMultipart(Bundle parameters, String boundary,
			String dictName) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// A nested Bundle's parts follow the outer boundary, so only the top level opens the body.
		if (AppUtils.isEmpty(dictName)) {
			sb.append(new StringBuilder("--").append(boundary).append("\r\n")
					.toString());
		}

		for (String key : parameters.keySet()) {
			Object parameter = parameters.get(key);

			String name;
			if (AppUtils.isEmpty(dictName)) {
				name = key;
			} else {
				// Values inside a nested Bundle are named outer[inner]; for example, key x under
				// user becomes user[x].
				name = dictName + "[" + key + "]";
			}

			String info = "";
			if (parameter instanceof Bundle) {
				// The nested call receives this key as its prefix and adds no opening or closing
				// boundary of its own.
				sb.append(buildMultipart((Bundle) parameter, boundary, key));
				continue;
			} else {
				if (parameter instanceof String) {
					info = (String) parameter;
				} else if (parameter instanceof Integer
						|| parameter instanceof Float
						|| parameter instanceof Double
						|| parameter instanceof Boolean) {
					// Numbers and booleans use their string form and other non-null values use
					// toString, while a null value sends an empty field.
					info = "" + parameter;
				} else if (parameter != null) {
					info = parameter.toString();
				}
			}

			sb.append(new StringBuilder(
					"Content-Disposition: form-data; name=\"").append(name)
					.append("\"\r\n\r\n").append(info).toString());
			sb.append(new StringBuilder("\r\n--").append(boundary)
					.append("\r\n").toString());
		}

		if (AppUtils.isEmpty(dictName)) {
			// The last boundary becomes the closing delimiter "--boundary--".
			sb.insert(sb.length() - 2, "--");
		}
		return sb.toString();
	}
}
