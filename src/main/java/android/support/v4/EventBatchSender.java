/*
 * Sends batches of statistics events over HTTP. send queues a ListenerDispatchTask on the
 * SerialExecutor and returns at once. dispatch joins the items into one JSON array, posts it with
 * the shared pooled client and reports the outcome to the listener. Only a 200 answer counts as
 * success, and its "cfg" object, when present, is applied through StatConfig. Any other status or
 * any exception counts as failure. The instance and the application context are static, and both
 * are set on the first getInstance call.
 */
package android.support.v4;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 事件批次的HTTP发送: 以Apache httpclient(连接保持KeepAliveDurationStrategy)把一批事件的json数组
 * POST到StatConfig.getStatReportUrl(), 结果交给SessionListener(onForeground成功, onBackground失败)。
 * 客户端读取系统代理设置(http.proxyHost/http.proxyPort)。
 */
public class EventBatchSender {

    /**
     * Taken from the first context passed in, so later getInstance calls with another context
     * leave it as it is; handleResponse passes it to StatConfig.
     */
    public static Context context = null;

    public static EventBatchSender instance = null;

    public CloseableHttpClient client;

    public SerialExecutor executor = new SerialExecutor();

    public static Context getContext() {
        return context;
    }

    /**
     * 记录应用context并创建发送实例
     */
    public static void register(Context ctx) {
        getInstance(ctx);
    }

    /**
     * Synchronized, so concurrent first calls create one instance and record one context.
     */
    public static synchronized EventBatchSender getInstance(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        if (instance == null) {
            instance = new EventBatchSender();
        }
        return instance;
    }

    /**
     * 只注册http: android.jar(及Robolectric的android-all)自带旧版org.apache.http.conn.ssl, 与httpclient 4.5的https实现不兼容
     */
    public EventBatchSender() {
        // Only the http scheme has a socket factory, so an https report URL makes execute throw;
        // post catches that and returns false.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        // With 10 s connect and socket timeouts, a server that stalls ends in a caught exception
        // and a false result.
        client = HttpClientBuilder.create()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .setKeepAliveStrategy(new KeepAliveDurationStrategy(this))
                .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(10000).build())
                .useSystemProperties()
                .build();
    }

    /**
     * 在发送线程上发送
     */
    public void send(List items, SessionListener listener) {
        // The result reaches the caller only through the listener.
        executor.execute(new ListenerDispatchTask(this, items, listener));
    }

    /**
     * 在当前线程发送一批事件(每项的toString为一条事件json)
     */
    public boolean dispatch(List items, SessionListener listener) {
        // Items whose toString values are {"a":1} and {"b":2} give [{"a":1},{"b":2}]. The length
        // check puts a comma before every item except the first. An empty list still posts "[]".
        StringBuilder body = new StringBuilder("[");
        for (Object item : items) {
            if (body.length() > 1) {
                body.append(",");
            }
            body.append(item.toString());
        }
        body.append("]");

        boolean ok = post(StatConfig.getStatReportUrl(), body.toString());

        if (listener != null) {
            if (ok) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }
        return ok;
    }

    public boolean post(String url, String body) {
        try {
            HttpPost post = new HttpPost(url);
            // The body is encoded as UTF-8, and the content type states that charset.
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            post.setEntity(entity);
            if (StatConfig.isDebugEnabled()) {
                StatCore.getLogger().i("[" + url + "]Send request(" + body.length() + "bytes)");
            }
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            // The entity is read in full even for error statuses, which consumes it so the pooled
            // connection can be reused.
            String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status != 200) {
                StatCore.getLogger().e("Server response error code:" + status);
                return false;
            }
            handleResponse(content);
            return true;
        } catch (Throwable t) {
            StatCore.getLogger().e(t);
        }
        return false;
    }

    /**
     * 应答中的"cfg"为服务端下发的配置
     */
    public void handleResponse(String content) {
        try {
            // Only answers shaped like an object are parsed, so "" or "OK" are ignored; a parse
            // error is only logged, and the post still counts as a success.
            if (content != null && content.trim().startsWith("{")) {
                JSONObject json = new JSONObject(content);
                // isNull is true both when "cfg" is missing and when it holds JSON null.
                if (!json.isNull("cfg")) {
                    StatConfig.applyRemoteConfig(context, json.getJSONObject("cfg"));
                }
            }
        } catch (Throwable t) {
            StatCore.getLogger().verboseThrowable(t);
        }
    }
}
