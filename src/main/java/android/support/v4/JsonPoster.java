/*
 * Sends a JSON POST without waiting for it: the request runs on the ThreadPoolManager pool,
 * failures are only printed, and the connection is always disconnected.
 */
package android.support.v4;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON text to a URL on a pool thread; the answer is not read.
 */
public class JsonPoster {

    public void post(final String url, final String json) {
        ThreadPoolManager.instance.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Connect and read timeouts of 10 seconds each bound how long a pool thread
                    // can be held.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode makes the request complete and waits for the server's status
                    // line; the value itself is discarded.
                    conn.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
