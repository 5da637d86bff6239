/*
 * Stand-in for the switch-account server GuangKaSDK.LoginSwitch posts to (under /switch/...): it
 * reads the XOR-encrypted, MD5-signed content the way GameUtil makes it and, when the sign holds,
 * answers "success" with the account to use, encrypted with the same key. The secrets are the
 * ones this server shares with the app's developer_config.properties.
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

final class SwitchRoutes {

    static final String SIGN_KEY = "gk_switch_ts";
    static final String ENCRYPT_KEY = "Gk8sWitchK3y";

    private SwitchRoutes() {
    }

    static void register(HttpServer server) {
        server.createContext("/switch/log/change_channel_key", exchange -> {
            String answer;
            try {
                JSONObject request = new JSONObject(xor(GameServer.params(exchange).get("content")));
                String account = request.getString("account");
                String sign = md5(String.format("account=%s&ch=%s&ts=%s&appkey=%s", account,
                        request.getString("channel_id"), request.getString(SIGN_KEY), SIGN_KEY));
                answer = sign.equals(request.getString("sign"))
                        ? new JSONObject().put("msg", "success").put("account", xor(account)).toString()
                        : "{\"msg\":\"sign error\"}";
            } catch (Exception e) {
                answer = "{\"msg\":\"bad request\"}";
            }
            GameServer.reply(exchange, answer);
        });
    }

    private static String xor(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append((char) (text.charAt(i) ^ ENCRYPT_KEY.charAt(i % ENCRYPT_KEY.length())));
        }
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
