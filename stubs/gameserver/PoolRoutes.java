/* Stand-in server routes: see GameServer. */
package gameserver;

import com.sun.net.httpserver.HttpServer;

final class PoolRoutes {

    private PoolRoutes() {
    }

    static void register(HttpServer server) {
    }
}
