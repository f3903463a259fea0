package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's user-tag server (127.0.0.1:18102, the setting buychannel_usertag_url),
 * which tells whether an install is a bought user. It answers every POST (form fields in the body
 * or the query: the usertable request's cid, aid, buychannel, rd; the usertag check's goId,
 * channel, productKey, accessKey, aid, newuser) with {"buychanneltype":"N"}: N from the first line
 * of its data file (re-read on each request) "field value N" whose field the request carries with
 * that value, else 1 (organic). It prints each request as one line.
 */
public class UserTagServer {

    public static final int PORT = 18102;

    /**
     * The data file, relative to the repo root; tests may point it elsewhere.
     */
    public static String dataFile = "stubs/data/usertag.txt";

    public static HttpServer start() throws IOException {
        return Servers.serve(PORT, UserTagServer::handle);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = Servers.fields(Servers.body(exchange), Servers.query(exchange));
        String type = "1";
        List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 3 && !words[0].startsWith("#") && words[1].equals(fields.get(words[0]))) {
                type = words[2];
                break;
            }
        }
        String answer = "{\"buychanneltype\":\"" + type + "\"}";
        System.out.println("UserTagServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " " + fields + " -> " + answer);
        Servers.answer(exchange, answer);
    }
}
