/*
 * Stand-in for the Pool SDK's repackaged OkHttp (com.poolsdk.okhttpp): Callback,
 * a thin wrapper handing on to the real OkHttp 2.7.5 (com.squareup.okhttp).
 */
package com.poolsdk.okhttpp;

import java.io.IOException;

public interface Callback {

    void onFailure(Request request, IOException e);

    void onResponse(Response response) throws IOException;
}
