/*
 * Stand-in for the Pool SDK's repackaged OkHttp (com.poolsdk.okhttpp): Call, what OkHttpClient.newCall gives,
 * a thin wrapper handing on to the real OkHttp 2.7.5 (com.squareup.okhttp).
 */
package com.poolsdk.okhttpp;

import java.io.IOException;

public class Call {

    private final com.squareup.okhttp.Call call;
    private final Request request;

    Call(com.squareup.okhttp.Call call, Request request) {
        this.call = call;
        this.request = request;
    }

    public Response execute() throws IOException {
        return new Response(call.execute());
    }

    public void enqueue(final Callback callback) {
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request okRequest, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                callback.onResponse(new Response(response));
            }
        });
    }
}
