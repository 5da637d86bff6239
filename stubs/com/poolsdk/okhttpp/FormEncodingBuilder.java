/*
 * Stand-in for the Pool SDK's repackaged OkHttp (com.poolsdk.okhttpp): FormEncodingBuilder,
 * a thin wrapper handing on to the real OkHttp 2.7.5 (com.squareup.okhttp).
 */
package com.poolsdk.okhttpp;

public class FormEncodingBuilder {

    private final com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder();

    public FormEncodingBuilder add(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public RequestBody build() {
        return new RequestBody(builder.build());
    }
}
