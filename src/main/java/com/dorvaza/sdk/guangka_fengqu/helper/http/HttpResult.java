/*
 * Holds whether a body was read and its text. GetResponse parses that text as a JSON object and
 * gives null when the text is not valid JSON.
 */
package com.dorvaza.sdk.guangka_fengqu.helper.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
    public boolean succ;
    public String response;

    public HttpResult(boolean succ, String res) {
        this.succ = succ;
        this.response = res;
    }

    public JSONObject GetResponse() {
        JSONObject objRes = null;
        try {
            objRes = new JSONObject(this.response);
        } catch (JSONException e) {
        }
        return objRes;
    }

    public interface IHttpResponse {
        /**
         * HttpEntity ignores the returned value and uses this call only as a notification.
         */
        HttpResult OnResponse(HttpResult res);
    }
}
