/*
 * Checks a channel login against the Pool server off the main thread and reports the outcome on
 * the main thread. startCheck collects the login's fields and the game channel id into an ordered
 * form and reads the check url from PoolSdkConfig. It then starts a thread that sends the form
 * through post. A reply with code 0 copies the server's values into the shared PoolLoginInfo and
 * calls onLoginSuccess. Every other outcome calls onLoginFailed with a message. Each startCheck
 * call sends one request.
 */
package com.sybevio.app.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.sybevio.app.sdk.PoolProxyChannel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the Pool server to check a channel login. On success the login info gains the Pool user
 * type, open id, timestamp and server sign, and the channel keeps the Pool user id.
 */
public class PoolLoginChecker {

    /**
     * Shared with the listener. The success path writes into this same object, so the listener
     * receives the caller's instance, already updated.
     */
    private final PoolLoginInfo loginInfo;
    private final PoolLoginListener listener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener listener) {
        this.loginInfo = loginInfo;
        this.listener = listener;
    }

    public void startCheck() {
        // LinkedHashMap keeps insertion order, so the form fields are sent in the order they are
        // put here.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("userType", loginInfo.getUserType());
        params.put("openId", loginInfo.getOpenID());
        params.put("token", loginInfo.getToken());
        params.put("timestamp", loginInfo.getTimestamp());
        params.put("gameChannelId", PoolSdkHelper.getGameChannelId());
        // Read on the calling thread before the worker starts. A null url makes new URL throw,
        // which ends in onLoginFailed.
        final String url = PoolSdkConfig.getConfigByKey("logincheckurl");
        new Thread(new Runnable() {
            public void run() {
                String error;
                try {
                    JSONObject result = new JSONObject(post(url, params));
                    // A missing or non-numeric code reads as -1. That, and any other nonzero code,
                    // counts as failure.
                    if (result.optInt("code", -1) == 0) {
                        // getJSONObject throws when data is absent or is not an object. The catch
                        // below turns that into a failure message.
                        final JSONObject data = result.getJSONObject("data");
                        // The updates run on the main thread, so the listener and the shared login
                        // info are only touched there.
                        onMain(new Runnable() {
                            public void run() {
                                loginInfo.setUserType(data.optString("userType"));
                                loginInfo.setOpenId(data.optString("openId"));
                                loginInfo.setTimestamp(data.optString("timestamp"));
                                loginInfo.setServerSign(data.optString("serverSign"));
                                PoolProxyChannel.getInstance().sdkUserId = data.optString("userId");
                                PoolSdkLog.logInfo("login check success: " + loginInfo.getOpenID());
                                listener.onLoginSuccess(loginInfo);
                            }
                        });
                        // Returning here skips the failure report below; without it, both
                        // callbacks would fire.
                        return;
                    }
                    error = result.optString("msg");
                } catch (Exception e) {
                    // Catches network errors, non-200 replies from post and bodies that do not
                    // parse. The message includes the exception's class and text.
                    error = "login check error: " + e;
                }
                // Copied into a final local because error is assigned on two paths, and the
                // anonymous Runnable needs a final value.
                final String msg = error;
                onMain(new Runnable() {
                    public void run() {
                        PoolSdkLog.logInfo("login check failed: " + msg);
                        listener.onLoginFailed(msg);
                    }
                });
            }
        }).start();
    }

    private static void onMain(Runnable runnable) {
        // Creates a new Handler on the main looper for each call. Posting queues the runnable
        // behind any work already waiting there.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Posts the form fields to the url and returns the answer's body.
     */
    static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first, so two pairs give a=1&b=2.
            if (form.length() > 0) {
                form.append('&');
            }
            // Null values are sent as empty. Only values are URL-encoded, so keys must already be
            // safe for a form.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows ten seconds for connecting and ten for waiting on data; either timeout
            // throws.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200 is an error, 201 and 204 included.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until the end of the stream. Decoding happens once at the end,
            // so UTF-8 characters split across chunks stay intact.
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is always released.
            connection.disconnect();
        }
    }
}
