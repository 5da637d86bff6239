/*
 * Stand-in for the Wan SDK server: the endpoints WanRequestHelper posts to (init, token, float
 * icon, user icon, role upload, order, pay check, log upload), the pages the SDK opens (login
 * home, friends, offline pay, float menu pages) and the images its answers name. Registered by
 * GameServer under /wan/. Every request is recorded in RECEIVED for tests to read.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class WanRoutes {

    /** One request the server received: its path and its query and form fields. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    public static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();

    /**
     * The game's settings on the server, answered by init: show_ltd, store_type (1 Google Play,
     * 2 ONE store, 3 offline pay page), update_status (0 none, 1 optional, 2 forced),
     * update_versions ("min,max;min,max" of the version codes asked to update), update_url,
     * update_notice and the Naver cafe's id, client id and secret. Tests may change them.
     */
    public static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    private static final AtomicLong orderCount = new AtomicLong();
    /** When the notice menu's newest message was posted: this server's start, in seconds. */
    private static final String NOTICE_TIME = String.valueOf(System.currentTimeMillis() / 1000);

    static {
        resetSettings();
    }

    private WanRoutes() {
    }

    public static void resetSettings() {
        SETTINGS.put("show_ltd", "1");
        SETTINGS.put("store_type", "1");
        SETTINGS.put("update_status", "0");
        SETTINGS.put("update_versions", "");
        SETTINGS.put("update_url", "");
        SETTINGS.put("update_notice", "");
        SETTINGS.put("naver_cafe_id", "30001");
        SETTINGS.put("naver_client_id", "wanNaverClient");
        SETTINGS.put("naver_client_secret", "wanNaverSecret");
    }

    /** The last request received at this path (e.g. "/wan/role"), or null. */
    public static Received last(String path) {
        Received found = null;
        for (Received received : RECEIVED) {
            if (received.path.equals(path)) {
                found = received;
            }
        }
        return found;
    }

    static void register(HttpServer server) {
        server.createContext("/wan/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> params = GameServer.params(exchange);
                RECEIVED.add(new Received(path, params));
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                try {
                    if (path.startsWith("/wan/img/")) {
                        GameServer.reply(exchange, 200, png(path), "image/png");
                    } else if (path.equals("/wan/home") || path.equals("/wan/friends")
                            || path.equals("/wan/pay/offline") || path.startsWith("/wan/page/")) {
                        String html = "<html><body><h3>" + path + "</h3></body></html>";
                        GameServer.reply(exchange, 200, html.getBytes("UTF-8"), "text/html; charset=utf-8");
                    } else {
                        GameServer.reply(exchange, answer(path, params, base).toString());
                    }
                } catch (Exception e) {
                    GameServer.reply(exchange, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
                }
            }
        });
    }

    /** The {"code", "msg", "data"} envelope WanRequestHelper reads. */
    private static JSONObject answer(String path, Map<String, String> params, String base) throws Exception {
        if (value(params, "game_id").isEmpty() || value(params, "channel_id").isEmpty()) {
            return envelope(1, "unknown game or channel", null);
        }
        String gameId = params.get("game_id");
        switch (path) {
            case "/wan/init":
                JSONObject init = new JSONObject(SETTINGS);
                init.put("token", newToken());
                init.put("sdk_cache", gameId + "_" + params.get("channel_id") + "_" + value(params, "random_id"));
                init.put("pay_offline_url", "wan/pay/offline?game_id=" + gameId);
                init.put("facebook_friends_url", "wan/friends?game_id=" + gameId);
                init.put("google_client_id", gameId + "-wan.apps.googleusercontent.com");
                return envelope(0, "success", init);
            case "/wan/token":
                return envelope(0, "success", new JSONObject().put("token", newToken()));
            case "/wan/float":
                return envelope(0, "success", floatInfo(base, gameId));
            case "/wan/user/icon":
                if (value(params, "uid").isEmpty()) {
                    return envelope(1, "uid is empty", null);
                }
                return envelope(0, "success", base + "wan/img/user_" + params.get("uid") + ".png");
            case "/wan/role":
                if (value(params, "type").isEmpty() || value(params, "role_id").isEmpty()) {
                    return envelope(1, "role type or id is empty", null);
                }
                return envelope(0, "success", new JSONObject().put("role_id", params.get("role_id")));
            case "/wan/order":
                String productId = value(params, "productId");
                if (!GameServer.products().has(productId)) {
                    return envelope(1, "unknown product: " + productId, null);
                }
                String orderId = "wan" + gameId + "_" + System.currentTimeMillis() + "_" + orderCount.incrementAndGet();
                return envelope(0, "success", new JSONObject().put("order_id", orderId).put("product_id", productId));
            case "/wan/pay/check":
                return payCheck(value(params, "pay_type"), value(params, "pay_data"));
            case "/wan/log":
                return envelope(0, "success", new JSONObject().put("length", value(params, "record").length()));
            default:
                return envelope(404, "no such api: " + path, null);
        }
    }

    /**
     * Accepts each purchase of a product the server sells and answers its token (purchaseToken,
     * or purchase_id for ONE store), amount (from products.json) and currency (the product
     * details' when sent, else USD).
     */
    private static JSONObject payCheck(String payType, String payData) throws Exception {
        if (payData.isEmpty()) {
            return envelope(1, "no purchases", null);
        }
        JSONObject products = GameServer.products();
        JSONArray purchases = new JSONArray(payData);
        JSONArray accepted = new JSONArray();
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject item = purchases.getJSONObject(i);
            JSONObject ok = new JSONObject();
            JSONObject purchase;
            String currency = "USD";
            if ("onestore".equals(payType)) {
                purchase = new JSONObject(item.getString("purchaseData"));
                ok.put("purchase_id", purchase.getString("purchaseId"));
            } else {
                purchase = item.getJSONObject("INAPP_PURCHASE_DATA");
                ok.put("purchaseToken", purchase.getString("purchaseToken"));
                JSONObject detail = item.optJSONObject("INAPP_ORDER_DETAIL");
                if (detail != null) {
                    currency = detail.optString("price_currency_code", currency);
                }
            }
            String productId = purchase.optString("productId");
            if (products.has(productId)) {
                ok.put("amount", products.getJSONObject(productId).getString("amount"));
                ok.put("currency", currency);
                accepted.put(ok);
            }
        }
        return envelope(0, "success", accepted);
    }

    private static JSONObject floatInfo(String base, String gameId) throws Exception {
        String img = base + "wan/img/";
        JSONObject logo = new JSONObject()
                .put("bg_color", "#CC333333")
                .put("left_img", img + "logo_left.png")
                .put("left_msg_img", img + "logo_left_msg.png")
                .put("right_img", img + "logo_right.png")
                .put("right_msg_img", img + "logo_right_msg.png");
        JSONObject close = new JSONObject()
                .put("left_img", img + "close_left.png")
                .put("right_img", img + "close_right.png");
        JSONArray menu = new JSONArray();
        String[][] items = {{"account", "0"}, {"notice", NOTICE_TIME}};
        for (String[] item : items) {
            menu.put(new JSONObject()
                    .put("type", item[0])
                    .put("img", img + "menu_" + item[0] + ".png")
                    .put("time", item[1])
                    .put("url", base + "wan/page/" + item[0] + "?game_id=" + gameId));
        }
        return new JSONObject().put("logo", logo).put("close", close).put("menu", menu);
    }

    /** A solid 92x92 PNG whose colour is made from its name, so each image looks different. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(92, 92, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 92; x++) {
            for (int y = 0; y < 92; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static JSONObject envelope(int code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }
}
