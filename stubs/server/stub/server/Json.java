package stub.server;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the SDK server: a tiny JSON writer for Map, Collection, String, Number, Boolean
 * and null.
 */
final class Json {

    private Json() {
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (value instanceof Collection) {
            String sep = "[";
            for (Object o : (Collection<?>) value) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else {
            quote(sb, value.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
