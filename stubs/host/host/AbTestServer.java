package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
        return Servers.serve(PORT, AbTestServer::handle);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = Servers.query(exchange);
        Map<String, String> infos = Servers.dataById(dataFile);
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
        Servers.answer(exchange, answer);
    }
}
