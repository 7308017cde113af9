/*
 * Part of the stand-in for the game's server (see GameServer): one request, with its fields read
 * from the query string and from a multipart, url-encoded or JSON body.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

final class Request {
    final String method, host, path;
    private static final Pattern DISPOSITION = Pattern.compile("(?im)^Content-Disposition:\\s*form-data\\s*;\\s*name=\"([^\"]*)\"\\s*(;.*)?$");
    final Map<String, String> params = new LinkedHashMap<String, String>();
    /** What is kept of the request: its fields as a JSON object, or the body when it is not a form. */
    final String text;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        // Through the proxy the request line holds the whole URL; sent direct, only the path.
        String h = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = uri.getPath() == null ? "/" : uri.getPath();
        pairs(uri.getRawQuery(), true);

        byte[] raw = readAll(exchange.getRequestBody());
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.contains("gzip") && raw.length > 0) raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        boolean form = true;
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst("(?i).*boundary=\"?([^\";]+).*", "$1"));
        } else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            pairs(body, true);
        } else if (!body.trim().isEmpty()) {
            form = false;
            merge(body);
        }
        // The game side sends its fields as a JSON text in the field "data".
        if (params.containsKey("data")) merge(params.get("data"));
        text = form ? Json.write(params) : body;
    }

    String get(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** RFC 2046: "--boundary" lines part the body and "--boundary--" closes it; each part is named by a quoted name. */
    private void multipart(String body, String boundary) throws ProtocolException {
        String[] pieces = ("\r\n" + body).split(Pattern.quote("\r\n--" + boundary), -1);
        int i = 1;
        for (; i < pieces.length && !pieces[i].startsWith("--"); i++) {
            String part = pieces[i].replaceFirst("^[ \t]*\r\n", "");
            int head = part.indexOf("\r\n\r\n");
            Matcher name = DISPOSITION.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) throw new ProtocolException("multipart part without a form-data name: " + part);
            params.put(name.group(1), part.substring(head + 4));
        }
        if (i == pieces.length) throw new ProtocolException("multipart body without its closing delimiter --" + boundary + "--");
    }

    private void pairs(String text, boolean decode) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            key = decode ? URLDecoder.decode(key, "UTF-8") : key;
            value = decode ? URLDecoder.decode(value, "UTF-8") : value;
            if (!key.isEmpty() && !params.containsKey(key)) params.put(key, value);
        }
    }

    /** Adds the top-level fields of a JSON object; a list of "k=v&..." texts adds those pairs. */
    private void merge(String json) throws UnsupportedEncodingException {
        Object value;
        try {
            value = Json.read(json);
        } catch (RuntimeException notJson) {
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = e.getValue();
                String text = v == null ? "" : v instanceof String || v instanceof Boolean ? v.toString() : Json.write(v);
                if (!params.containsKey(e.getKey())) params.put((String) e.getKey(), text);
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof String) pairs((String) item, false);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
