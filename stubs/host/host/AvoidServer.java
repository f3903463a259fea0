package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's avoid (shield) server (127.0.0.1:18104, the setting adsdk_avoid_url),
 * which decides whether a user is shielded from ads. Each POST (AvoidRequest) carries the form
 * fields phead (the device and product header) and shieldValidator (the phone state: simCountry,
 * localCountry, isVpn, isSim; DES-encrypted when the app has a key, then not read here). It answers
 * {"success":1,"data":{"isShield":0|1,"shieldType":N,"shieldReson":"..","currentTime":now}}: shielded
 * by the first line of its data file (re-read on each request) "field value shieldType reason" whose
 * field the request carries with that value, else not shielded. It prints each request as one line.
 */
public class AvoidServer {

    public static final int PORT = 18104;

    /**
     * The data file, relative to the repo root; tests may point it elsewhere.
     */
    public static String dataFile = "stubs/data/avoid.txt";

    public static HttpServer start() throws IOException {
        return Servers.serve(PORT, AvoidServer::handle);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = Servers.fields(Servers.body(exchange), new LinkedHashMap<>());
        Map<String, String> state = new LinkedHashMap<>();
        for (String name : new String[]{"phead", "shieldValidator"}) {
            try {
                JSONObject json = new JSONObject(String.valueOf(fields.get(name)));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    state.put(key, String.valueOf(json.get(key)));
                }
            } catch (JSONException e) {
                // missing or encrypted: its fields are not read
            }
        }
        String shieldType = "0";
        String reason = "";
        boolean shielded = false;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+", 4);
            if (!line.trim().startsWith("#") && words.length >= 3 && words[1].equals(state.get(words[0]))) {
                shielded = true;
                shieldType = words[2];
                reason = words.length > 3 ? words[3] : "";
                break;
            }
        }
        String answer = "{\"success\":1,\"data\":{\"isShield\":" + (shielded ? 1 : 0) + ",\"shieldType\":" + shieldType
                + ",\"shieldReson\":" + JSONObject.quote(reason) + ",\"currentTime\":" + System.currentTimeMillis() + "}}";
        System.out.println("AvoidServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " cid=" + state.get("cid") + " simCountry=" + state.get("simCountry") + " localCountry="
                + state.get("localCountry") + " isVpn=" + state.get("isVpn") + " -> isShield=" + (shielded ? 1 : 0));
        Servers.answer(exchange, answer);
    }
}
