/*
 * Part of the stand-in for the news app's web API (see NewsServer): the JSON replies of the web
 * API.
 */
package newsserver;

import java.util.LinkedHashMap;

/**
 * A JSON object reply under construction: every API reply starts with error_code (0 = ok) and
 * error_msg, then the reply class's fields in order.
 */
public class Reply extends LinkedHashMap<String, Object> {

    public static Reply ok(String message) {
        return new Reply().with("error_code", 0).with("error_msg", message);
    }

    public static Reply error(int code, String message) {
        return new Reply().with("error_code", code).with("error_msg", message);
    }

    /** A plain object (a list row), without error fields. */
    public static Reply item() {
        return new Reply();
    }

    public Reply with(String name, Object value) {
        put(name, value);
        return this;
    }
}
