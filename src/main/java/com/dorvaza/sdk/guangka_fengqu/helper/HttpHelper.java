/*
 * Static front for HttpEntity that builds a fresh entity for each call. Post blocks and returns
 * the HttpResult, which can be null. PostSync enqueues the request and reports through
 * responseBack instead of returning.
 */
package com.dorvaza.sdk.guangka_fengqu.helper;

import com.dorvaza.sdk.guangka_fengqu.helper.http.HttpEntity;
import com.dorvaza.sdk.guangka_fengqu.helper.http.HttpResult;

import java.util.Map;

public class HttpHelper
{
    public static HttpResult Post(String url,
                                  Map<String, String> param) {
        HttpEntity entity = new HttpEntity();
        return entity.Post(url, param);
    }
    public static void PostSync(String url,
                                Map<String, String> param,
                                HttpResult.IHttpResponse responseBack) {
        HttpEntity entity = new HttpEntity();
        entity.PostSync(url, param, responseBack);
    }
}
