/*
 * Stand-in for the Pool SDK's repackaged OkHttp (com.poolsdk.okhttpp): Request and its Builder,
 * a thin wrapper handing on to the real OkHttp 2.7.5 (com.squareup.okhttp).
 */
package com.poolsdk.okhttpp;

public class Request {

    final com.squareup.okhttp.Request request;

    private Request(com.squareup.okhttp.Request request) {
        this.request = request;
    }

    public static class Builder {

        private final com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder post(RequestBody body) {
            builder.post(body.body);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
