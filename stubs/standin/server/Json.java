/*
 * Part of the stand-in for the game's server (see GameServer): the little JSON it needs, writing
 * maps and lists as answers and reading the JSON texts that requests carry.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    /** Text that is JSON already and is written as it is. */
    static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Raw) {
            sb.append(((Raw) value).text);
        } else if (value instanceof Map || value instanceof Collection) {
            boolean isMap = value instanceof Map;
            sb.append(isMap ? '{' : '[');
            String comma = "";
            for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (Collection<?>) value) {
                sb.append(comma);
                comma = ",";
                if (isMap) {
                    quote(sb, String.valueOf(((Map.Entry<?, ?>) item).getKey()));
                    sb.append(':');
                    item = ((Map.Entry<?, ?>) item).getValue();
                }
                write(sb, item);
            }
            sb.append(isMap ? '}' : ']');
        } else {
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    /**
     * Reads JSON into maps, lists, strings, booleans and null; a number comes back as its text.
     * Throws IllegalArgumentException on text that is not JSON.
     */
    static Object read(String text) {
        Json parser = new Json(text);
        Object value = parser.value();
        if (parser.peek() != 0) throw new IllegalArgumentException("not JSON");
        return value;
    }

    private final String s;
    private int pos;

    private Json(String s) {
        this.s = s;
    }

    /** The next character that is not white space, or 0 at the end; it is not consumed. */
    private char peek() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        return pos < s.length() ? s.charAt(pos) : 0;
    }

    private Object value() {
        char c = peek();
        pos++;
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            List<Object> list = new ArrayList<Object>();
            char close = c == '{' ? '}' : ']';
            for (boolean first = true; peek() != close; first = false) {
                if (peek() == 0 || !first && s.charAt(pos++) != ',') throw new IllegalArgumentException("not JSON");
                if (c == '[') {
                    list.add(value());
                    continue;
                }
                Object key = value();
                if (!(key instanceof String) || peek() != ':') throw new IllegalArgumentException("not JSON");
                pos++;
                map.put((String) key, value());
            }
            pos++;
            return c == '{' ? map : list;
        }
        if (c == '"') return string();
        int start = --pos;
        while (pos < s.length() && ",:]} \t\r\n".indexOf(s.charAt(pos)) < 0) pos++;
        String word = s.substring(start, pos);
        if (word.equals("null")) return null;
        if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
        if (!word.matches("-?[0-9][0-9.eE+-]*")) throw new IllegalArgumentException("not JSON");
        return word;
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        for (char c; (c = s.charAt(pos++)) != '"'; ) {
            if (c != '\\') {
                sb.append(c);
            } else if ((c = s.charAt(pos++)) == 'u') {
                sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                pos += 4;
            } else {
                sb.append("nrtbf".indexOf(c) < 0 ? c : "\n\r\t\b\f".charAt("nrtbf".indexOf(c)));
            }
        }
        return sb.toString();
    }
}
