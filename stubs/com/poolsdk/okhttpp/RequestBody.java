/*
 * Stand-in for the Pool SDK's repackaged OkHttp (com.poolsdk.okhttpp): RequestBody,
 * a thin wrapper handing on to the real OkHttp 2.7.5 (com.squareup.okhttp).
 */
package com.poolsdk.okhttpp;

public class RequestBody {

    final com.squareup.okhttp.RequestBody body;

    RequestBody(com.squareup.okhttp.RequestBody body) {
        this.body = body;
    }
}
