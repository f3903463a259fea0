package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the server stand-ins on this machine, at the addresses the app's settings name.
 */
public class Servers {

    private static final List<HttpServer> running = new ArrayList<>();

    public static void startAll() throws Exception {
        running.add(StatisticsServer.start());
        running.add(AbTestServer.start());
        running.add(UserTagServer.start());
        running.add(AdConfigServer.start());
        running.add(AvoidServer.start());
    }

    public static void stopAll() {
        for (HttpServer server : running) {
            server.stop(0);
        }
        running.clear();
    }

    /** Serves the handler on 127.0.0.1 at the port. */
    static HttpServer serve(int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Adds the url-encoded fields of a query or a form (null: none) to fields. */
    static Map<String, String> fields(String form, Map<String, String> fields) {
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static Map<String, String> query(HttpExchange exchange) {
        return fields(exchange.getRequestURI().getRawQuery(), new LinkedHashMap<>());
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A data file's lines "id value" by id; lines starting with # are comments. */
    static Map<String, String> dataById(String file) throws IOException {
        Map<String, String> byId = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            int space = trimmed.indexOf(' ');
            if (!trimmed.startsWith("#") && space > 0) {
                byId.put(trimmed.substring(0, space), trimmed.substring(space + 1).trim());
            }
        }
        return byId;
    }

    /** Answers 200 with the JSON text. */
    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
