/*
 * Stand-in for the Pool SDK's repackaged OkHttp (com.poolsdk.okhttpp): Response,
 * a thin wrapper handing on to the real OkHttp 2.7.5 (com.squareup.okhttp).
 */
package com.poolsdk.okhttpp;

import com.squareup.okhttp.ResponseBody;

public class Response {

    private final com.squareup.okhttp.Response response;

    Response(com.squareup.okhttp.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }
}
