/*
 * Stand-in for the Pool server: the login check (PoolLoginChecker) and the order
 * (PoolPayCreateOrder). Registered by GameServer under /pool/.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class PoolRoutes {

    /** The game's app key the server signs logins with (switch_app_key in the U8 developer config). */
    private static final String GAME_APP_KEY = "gk_game_appkey";
    private static final AtomicLong orderCount = new AtomicLong();

    private PoolRoutes() {
    }

    static void register(HttpServer server) {
        server.createContext("/pool/login/check", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                GameServer.reply(exchange, loginCheck(GameServer.params(exchange)).toString());
            }
        });
        server.createContext("/pool/pay/createorder", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                GameServer.reply(exchange, createOrder(GameServer.params(exchange)).toString());
            }
        });
    }

    /** Checks a channel login: the user's Pool ids and a sign of user type, open id and time. */
    private static JSONObject loginCheck(Map<String, String> params) {
        String userType = value(params, "userType");
        String openId = value(params, "openId");
        String token = value(params, "token");
        if (userType.isEmpty() || openId.isEmpty() || token.isEmpty()) {
            return answer(1, "login check refused: user type, open id or token missing", null);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject();
        try {
            data.put("userId", md5(userType + "_" + openId).substring(0, 16));
            data.put("userType", userType);
            data.put("openId", openId);
            data.put("timestamp", timestamp);
            data.put("serverSign", md5(String.format("gameAppkey=%s&userType=%s&openId=%s&timestamp=%s",
                    GAME_APP_KEY, userType, openId, timestamp)));
        } catch (Exception e) {
            return answer(1, e.toString(), null);
        }
        return answer(0, "success", data);
    }

    /** Makes an order for a logged-in user and an amount some product costs. */
    private static JSONObject createOrder(Map<String, String> params) {
        String userId = value(params, "userId");
        String amount = value(params, "amount");
        if (userId.isEmpty()) {
            return answer(1, "create order refused: user id missing", null);
        }
        if (amount.isEmpty()) {
            return answer(1, "create order refused: amount missing", null);
        }
        try {
            JSONObject products = GameServer.products();
            boolean known = false;
            for (Iterator<String> ids = products.keys(); ids.hasNext(); ) {
                String productAmount = products.getJSONObject(ids.next()).getString("amount");
                known |= new BigDecimal(productAmount).compareTo(new BigDecimal(amount)) == 0;
            }
            if (!known) {
                return answer(1, "create order refused: no product costs " + amount, null);
            }
            JSONObject data = new JSONObject();
            data.put("queryId", "PQ" + System.currentTimeMillis() + orderCount.incrementAndGet());
            data.put("products", products);
            return answer(0, "success", data);
        } catch (Exception e) {
            return answer(1, "create order refused: " + e.getMessage(), null);
        }
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    private static JSONObject answer(int code, String msg, JSONObject data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("msg", msg);
            if (data != null) {
                answer.put("data", data);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
