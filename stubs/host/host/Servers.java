package host;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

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
}
