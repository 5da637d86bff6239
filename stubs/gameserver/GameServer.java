/*
 * Stand-in for the game's servers: one small HTTP server on 127.0.0.1, at the port that the
 * SDKConfig asset's sdkUrl names, answering the Wan SDK server's endpoints (WanRoutes), the Pool
 * server's (PoolRoutes) and GuangKaSDK's switch-account endpoint (SwitchRoutes). The start
 * command and the tests run it.
 */
package gameserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class GameServer {

    private static HttpServer server;

    private GameServer() {
    }

    /** Starts the server once, at the port of the app's SDKConfig sdkUrl. */
    public static synchronized void start(Context context) throws Exception {
        if (server != null) {
            return;
        }
        String sdkUrl = new JSONObject(read(context.getAssets().open("SDKConfig"))).getString("sdkUrl");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(sdkUrl).getPort()), 0);
        WanRoutes.register(server);
        PoolRoutes.register(server);
        SwitchRoutes.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The query and url-encoded form fields of a request. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, json.getBytes("UTF-8"), "application/json; charset=utf-8");
    }

    /** The products the stand-in sells, by product id: {"id": {"amount": "0.99", "name": "..."}}. */
    static JSONObject products() throws Exception {
        return new JSONObject(read(GameServer.class.getResourceAsStream("products.json")));
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
