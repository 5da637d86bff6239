/* Stand-in server routes: see GameServer. */
package gameserver;

import com.sun.net.httpserver.HttpServer;

final class WanRoutes {

    private WanRoutes() {
    }

    static void register(HttpServer server) {
    }
}
