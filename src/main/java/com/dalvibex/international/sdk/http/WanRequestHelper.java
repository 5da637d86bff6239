/*
 * Sends each request as a url-encoded form POST and turns the JSON reply into callbacks. The
 * public methods only build the endpoint's own fields and hand them to post. post queues
 * onHttpStart on the main thread, then on a pool thread adds the device and session fields,
 * performs the request and parses the reply. Once the worker has run, one of onHttpSuccess or
 * onHttpError follows on the main thread, then onHttpEnd; a null callback skips all of them but
 * still sends the request.
 */
package com.dalvibex.international.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests to the Wan SDK server. Each one is a form POST on a pool thread carrying the common
 * fields below. The server answers {"code": 0, "msg": ..., "data": ...}; code 0 hands data (an
 * object or array as JSON text, or a plain string) to onHttpSuccess, any other code its msg to
 * onHttpError. All callbacks run on the main thread.
 */
public class WanRequestHelper {

    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread called
     * the helper.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This endpoint has no fields of its own; only the common fields are sent.
     */
    public static void init(Context context, HttpCallback callback) {
        post(Api.URL_INIT, new HashMap<String, Object>(), callback);
    }

    public static void getToken(Context context, HttpCallback callback) {
        post(Api.URL_TOKEN, new HashMap<String, Object>(), callback);
    }

    public static void getFloatIcon(Context context, HttpCallback callback) {
        post(Api.URL_FLOAT_ICON, new HashMap<String, Object>(), callback);
    }

    public static void getUserIcon(Context context, String uid, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        post(Api.URL_USER_ICON, params, callback);
    }

    /**
     * Server check of purchases; success data is the array of accepted ones, each with its
     * purchaseToken (or purchase_id for ONE store), amount and currency.
     */
    public static void getPayCallback(Context context, String payType, String payData, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pay_type", payType);
        params.put("pay_data", payData);
        post(Api.URL_PAY_CALLBACK, params, callback);
    }

    /**
     * The callback may be null.
     */
    public static void uploadLog(Context context, String record, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("record", record);
        post(Api.URL_LOG, params, callback);
    }

    public static void uploadRole(Context context, String type, RoleInfo roleInfo, HttpCallback callback) {
        // Copies the role fields into a new map, so adding type and the common fields leaves the
        // role's own map untouched; type overrides a role field of the same name.
        Map<String, Object> params = new HashMap<>(roleInfo.getJson());
        params.put("type", type);
        post(Api.URL_ROLE, params, callback);
    }

    /**
     * Success data is a JSON object with the new "order_id".
     */
    public static void createOrder(Context context, PayInfo payInfo, HttpCallback callback) {
        // Role fields go in first and order fields after, so on a shared key the order's value
        // wins; the common fields added in post then override both.
        Map<String, Object> params = new HashMap<>();
        if (payInfo.getRoleInfo() != null) {
            params.putAll(payInfo.getRoleInfo().getJson());
        }
        params.putAll(payInfo.getJson());
        post(Api.URL_ORDER, params, callback);
    }

    /**
     * addCommonParams writes into params, and each caller here builds a new map for it.
     */
    private static void post(final String url, final Map<String, Object> params, final HttpCallback callback) {
        // onHttpStart is posted before the work is queued, and the result is later posted to the
        // same handler, so on the main queue start always comes before success or error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHttpStart();
                }
            }
        });
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                String data = null;
                String error = null;
                try {
                    addCommonParams(params);
                    // A body that is not JSON throws here and is reported as a request error.
                    JSONObject result = new JSONObject(request(url, params));
                    // A missing or non-numeric code reads as -1, so only an explicit 0 counts as
                    // success.
                    if (result.optInt("code", -1) == 0) {
                        // optString gives an object or array as its JSON text and a missing data
                        // key as an empty string, so a success never carries null.
                        data = result.optString("data");
                    } else {
                        error = result.optString("msg");
                    }
                } catch (Exception e) {
                    // Network failures, non-200 statuses and unparsable replies all end here; for
                    // example, a 500 reply arrives as "request error: http 500".
                    error = "request error: " + e.getMessage();
                }
                LogUtil.i(url + (error == null ? " ok" : " " + error));
                // Copied into finals for the inner Runnable; a null failure is what marks success.
                final String success = data;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback, which uploadLog allows, skips only the reporting.
                        if (callback == null) {
                            return;
                        }
                        if (failure == null) {
                            callback.onHttpSuccess(success);
                        } else {
                            callback.onHttpError(failure);
                        }
                        callback.onHttpEnd();
                    }
                });
            }
        });
    }

    /**
     * Written over the caller's fields, so a common key replaces any same-named field the endpoint
     * supplied.
     */
    private static void addCommonParams(Map<String, Object> params) {
        params.put("game_id", SpUtil.getGameId());
        params.put("channel_id", SpUtil.getChannelId());
        params.put("channel_key", SpUtil.getFqAppKey());
        params.put("token", SpUtil.getSdkToken());
        params.put("sdk_cache", SpUtil.getSdkCache());
        params.put("sdk_version", ConfigUtil.instance().getSdkVersion());
        params.put("brand", SpUtil.getPhoneBrand());
        params.put("model", SpUtil.getPhoneModel());
        params.put("os_api", SpUtil.getPhoneApi());
        params.put("imei", SpUtil.getPhoneIMei());
        params.put("mac", SpUtil.getPhoneMac());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("google_ad_id", SpUtil.getGoogleADID());
        params.put("net_type", SpUtil.getPhoneNetType());
    }

    private static String request(String url, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are left out instead of being sent as the text "null", which
            // String.valueOf would produce.
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Key and value are encoded separately, so an '&' or '=' inside a value can't split
            // the pair; for example, a uid of "a b" is sent as uid=a+b.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for reading; a timeout throws and ends in
            // onHttpError.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Only HTTP 200 is read; any other status fails before the body is touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // The whole body is buffered and decoded as UTF-8 before the JSON parse.
            return result.toString("UTF-8");
        } finally {
            // Runs even when the status check or a read throws.
            conn.disconnect();
        }
    }
}
