/*
 * Part of the stand-in for the news app's web API (see NewsServer): one request as the web API
 * reads it.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request as the API reads it: host (without port), path, the query's values, and the
 * parameters of the query and the body together (form or multipart text fields; a body value
 * wins over a query value of the same name), plus the file parts of a multipart body.
 */
public class Request {
    public final String method;
    public final String host;
    public final String path;
    /** The query string's values only (r, mod, code pick the handler). */
    public final Map<String, String> query = new LinkedHashMap<>();
    /** Query and body parameters. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** File parts of a multipart body, by field name. */
    public final Map<String, Multipart.Part> files = new LinkedHashMap<>();

    private Request(String method, String host, String path) {
        this.method = method;
        this.host = host;
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "";
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        Request request = new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT),
                host.toLowerCase(Locale.ROOT), exchange.getRequestURI().getPath());
        decodeForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, request.query);
        request.params.putAll(request.query);

        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && contentType != null) {
            String type = contentType.toLowerCase(Locale.ROOT);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(body, StandardCharsets.ISO_8859_1),
                        charsetOf(contentType, StandardCharsets.UTF_8), request.params);
            } else if (type.startsWith("multipart/form-data")) {
                for (Multipart.Part part : Multipart.parse(body, contentType)) {
                    if (part.filename != null) {
                        request.files.put(part.name, part);
                    } else {
                        request.params.put(part.name, part.text());
                    }
                }
            }
        }
        return request;
    }

    /** The parameter's value, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter as an int; absent or not a number gives the fallback. */
    public int intParam(String name, int fallback) {
        String value = params.get(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The handler key: host + path and the query's r, mod and code values. */
    String routeKey() {
        return NewsServer.routeKey(host + path, query.get("r"), query.get("mod"), query.get("code"));
    }

    /** The charset named in a Content-Type header, or the fallback. */
    static Charset charsetOf(String contentType, Charset fallback) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                String name = p.substring("charset=".length()).replace("\"", "").trim();
                try {
                    return Charset.forName(name);
                } catch (IllegalArgumentException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    private static void decodeForm(String raw, Charset charset, Map<String, String> into)
            throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(URLDecoder.decode(name, charset.name()), URLDecoder.decode(value, charset.name()));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
