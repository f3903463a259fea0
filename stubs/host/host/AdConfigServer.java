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
 * Stand-in for the maker's ad config service (127.0.0.1:18103, the setting adsdk_ad_config_url),
 * which tells the ad SDK where each virtual ad position's ads come from. A GET with
 * moduleids=a,b (com.android.installreferrer.commons.a.T) is answered
 * {"success":true,"modules":[{"moduleid":a,"configs":[..]},..]} from its data file (re-read on each
 * request; one line per position, the id then its configurations), leaving out the positions it
 * holds nothing for. It prints each request as one line.
 */
public class AdConfigServer {

    public static final int PORT = 18103;

    /**
     * The data file, relative to the repo root; tests may point it elsewhere.
     */
    public static String dataFile = "stubs/data/adconfig.txt";

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", AdConfigServer::handle);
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
        Map<String, String> configs = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            int space = trimmed.indexOf(' ');
            if (!trimmed.startsWith("#") && space > 0) {
                configs.put(trimmed.substring(0, space), trimmed.substring(space + 1).trim());
            }
        }
        StringBuilder modules = new StringBuilder();
        StringBuilder found = new StringBuilder();
        String moduleIds = query.get("moduleids");
        for (String id : moduleIds == null ? new String[0] : moduleIds.split(",")) {
            String moduleId = id.trim();
            if (configs.containsKey(moduleId)) {
                modules.append(modules.length() > 0 ? "," : "").append("{\"moduleid\":").append(moduleId)
                        .append(",\"configs\":").append(configs.get(moduleId)).append('}');
                found.append(found.length() > 0 ? "," : "").append(moduleId);
            }
        }
        System.out.println("AdConfigServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " moduleids=" + moduleIds + " -> configured: [" + found + "]");
        byte[] body = ("{\"success\":true,\"modules\":[" + modules + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
