/*
 * Stand-in for the Pool SDK's repackaged OkHttp (com.poolsdk.okhttpp): OkHttpClient,
 * a thin wrapper handing on to the real OkHttp 2.7.5 (com.squareup.okhttp).
 */
package com.poolsdk.okhttpp;

public class OkHttpClient {

    private final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request), request);
    }
}
