package com.dalvibex.international.sdk.floatview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One float menu item read from its JSON: type, img, time (of the newest message) and url. A
 * missing key reads as "".
 */
public class FloatMenu {

    private String type;
    private String img;
    private String time;
    private String url;

    public FloatMenu(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            type = jsonObject.optString("type");
            img = jsonObject.optString("img");
            time = jsonObject.optString("time");
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
