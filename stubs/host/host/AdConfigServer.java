package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the maker's ad config service (127.0.0.1:18103, the setting adsdk_ad_config_url),
 * which tells the ad SDK where each virtual ad position's ads come from. A GET with
 * moduleids=a,b (com.android.installreferrer.commons.SdkHelpers.requestAdConfigs) is answered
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
        return Servers.serve(PORT, AdConfigServer::handle);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = Servers.query(exchange);
        Map<String, String> configs = Servers.dataById(dataFile);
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
        Servers.answer(exchange, ("{\"success\":true,\"modules\":[" + modules + "]}"));
    }
}
