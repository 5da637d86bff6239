/* Stand-in server routes: see GameServer. */
package gameserver;

import com.sun.net.httpserver.HttpServer;

final class SwitchRoutes {

    private SwitchRoutes() {
    }

    static void register(HttpServer server) {
    }
}
