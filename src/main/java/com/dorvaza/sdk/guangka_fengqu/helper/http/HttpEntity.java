/*
 * Sends form-encoded POST requests with OkHttp. Post blocks on the calling thread, while PostSync
 * queues the request and answers through a callback. Both paths build the request in BuildRequest
 * and turn the reply into an HttpResult in OnResponse, which also invokes the caller's callback
 * when one is given. Each call creates its own OkHttpClient.
 */
package com.dorvaza.sdk.guangka_fengqu.helper.http;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

public class HttpEntity {
    //同步post,会阻塞,需要开线程调用
    public HttpResult Post(String url, Map<String, String> param) {
        // Null is returned when execute throws, for example on a network failure. BuildRequest
        // runs outside the try, so its exceptions reach the caller.
        HttpResult res = null;
        Request request = BuildRequest(url, param, true);
        OkHttpClient client = new OkHttpClient();
        try {
            Response response = client.newCall(request).execute();
            res = OnResponse(response, null);
        } catch (Exception ex) {
            Log("http error: " + ex);
        }
        return res;
    }

    //创建request通用,isPost表示是否为post方式
    private Request BuildRequest(String url, Map<String, String> postParams,
                                 boolean isPost) {
        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder();
        // A null map throws NullPointerException here.
        for (Map.Entry<String, String> entry : postParams.entrySet()) {
            encodingBuilder.add(entry.getKey(), entry.getValue());
        }
        RequestBody body = encodingBuilder.build();
        Log("build request,url:" + url + "  body:" + body.toString());
        if (isPost) {
            return new Request.Builder().url(url).post(body).build();
        }
        // A call with isPost false always throws; both callers in this class pass true.
        throw new UnsupportedOperationException("get method is not complete,do it");
    }

    //异步post,不用开线程
    public void PostSync(String url, Map<String, String> param,
                         final HttpResult.IHttpResponse responseBack) {
        Request request = BuildRequest(url, param, true);
        final HttpEntity entity = this;
        try {
            OkHttpClient client = new OkHttpClient();
            // OkHttp runs these callbacks on its worker thread, not the caller's, so responseBack
            // must switch threads before touching UI.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failure is passed on as a null response, which OnResponse turns into succ
                    // false.
                    entity.OnResponse(null, responseBack);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    entity.OnResponse(response, responseBack);
                }
            });
        } catch (Exception ex) {
            // If enqueue throws synchronously, this is reported the same way as a failed call.
            OnResponse(null, responseBack);
        }
    }

    //对Response的数据进行解析,通用函数
    private HttpResult OnResponse(Response response,
                                  HttpResult.IHttpResponse callback) {
        String content = "";
        HttpResult reqResult = new HttpResult(false, content);
        try {
            // A null response throws here and is caught, giving succ false with empty text. The
            // HTTP status is not checked, so succ true means only that a body was read, for
            // example the body of a 404.
            content = response.body().string();
            reqResult.succ = true;
            reqResult.response = content;
        } catch (Exception ex) {
            reqResult.succ = false;
            Log("response error:" + ex);
        } finally {
            // Because the return sits inside finally, an exception thrown by the callback is
            // discarded. The callback's own return value is ignored.
            if (callback != null)
                callback.OnResponse(reqResult);
            return reqResult;
        }
    }

    private void Log(String msg) {
        Log.d("http_", msg);
    }
}
