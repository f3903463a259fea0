package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's A/B test center (127.0.0.1:18105, the settings ab_center_* and
 * adsdk_abtest_url). Its data file (re-read on each request) holds, one line each, an id (a test
 * tab or a sid) and the "infos" object the center answers for it. A GET with tab_ids=a,b (the
 * com.cpcphone.abtestcenter client) is answered {"success":true,"datas":{"infos_a":{..},"infos_b":{..}}}
 * ("infos" alone for one tab), leaving out the tabs it holds nothing for; a GET with sid=N only
 * (the cs SDK's AbTestRequest) is answered {"success":true,"datas":{"infos":{..}}}. When it holds
 * none of the ids asked for, it answers {"success":false}. It prints each request as one line.
 */
public class AbTestServer {

    public static final int PORT = 18105;

    /**
     * The data file, relative to the repo root; tests may point it elsewhere.
     */
    public static String dataFile = "stubs/data/abtest.txt";

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", AbTestServer::handle);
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
        Map<String, String> infos = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            int space = trimmed.indexOf(' ');
            if (!trimmed.startsWith("#") && space > 0) {
                infos.put(trimmed.substring(0, space), trimmed.substring(space + 1).trim());
            }
        }
        boolean byTab = query.containsKey("tab_ids");
        String[] ids = byTab ? query.get("tab_ids").split(",") : new String[]{String.valueOf(query.get("sid"))};
        StringBuilder datas = new StringBuilder();
        for (String id : ids) {
            if (infos.containsKey(id)) {
                String key = ids.length == 1 ? "infos" : "infos_" + id;
                datas.append(datas.length() > 0 ? "," : "").append('"').append(key).append("\":").append(infos.get(id));
            }
        }
        String answer = datas.length() > 0 ? "{\"success\":true,\"datas\":{" + datas + "}}" : "{\"success\":false}";
        System.out.println("AbTestServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " " + (byTab ? "tab_ids=" + query.get("tab_ids") : "sid=" + query.get("sid"))
                + " -> " + (datas.length() > 0 ? "answered" : "unknown"));
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
