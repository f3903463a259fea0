package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's statistics server (127.0.0.1:18101, the setting statistics_server_url),
 * which collects the records of com.cs.statistic.StatisticsManager. Each POST carries one record:
 * log_id, fun_id and time in the query, the record's "||"-joined text as the body. It prints the
 * record as one line, "StatisticsServer: log_id=103 fun_id=103 time=... data=103||...||", and
 * answers 200 {"success":true}: the app deletes a stored record once a 2xx answer took it.
 */
public class StatisticsServer {

    public static final int PORT = 18101;

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StatisticsServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        String data;
        try (InputStream in = exchange.getRequestBody()) {
            data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.out.println("StatisticsServer: log_id=" + query.get("log_id") + " fun_id=" + query.get("fun_id")
                + " time=" + query.get("time") + " data=" + data);
        byte[] body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
