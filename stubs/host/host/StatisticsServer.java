package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
        return Servers.serve(PORT, StatisticsServer::handle);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = Servers.query(exchange);
        String data = Servers.body(exchange);
        System.out.println("StatisticsServer: log_id=" + query.get("log_id") + " fun_id=" + query.get("fun_id")
                + " time=" + query.get("time") + " data=" + data);
        Servers.answer(exchange, "{\"success\":true}");
    }
}
