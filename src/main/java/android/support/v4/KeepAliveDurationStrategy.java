package android.support.v4;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Same as the default strategy, except a response with no keep-alive timeout gets 30 seconds
 * instead of an unlimited duration.
 */
public class KeepAliveDurationStrategy extends DefaultConnectionKeepAliveStrategy {
    public KeepAliveDurationStrategy(EventBatchSender sender) {

    }

    @Override
    public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long keepAlive = super.getKeepAliveDuration(response, context);
        if (keepAlive == -1) {
            // Keep connections alive 30 seconds if a keep-alive value
            // has not be explicitly set by the server
            keepAlive = 30000;
        }

        return keepAlive;
    }
}
