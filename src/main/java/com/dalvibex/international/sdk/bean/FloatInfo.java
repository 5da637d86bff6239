/*
 * Parses the floating-window config JSON, with its logo, close and menu sections, into image URLs
 * and FloatMenu items. The constructor reads the three sections and hands each to a setter. Every
 * image URL goes through addImgUrl, which adds it to allImgList and saves it in SpUtil under a
 * tag, deleting the cached image when a tag's saved URL changes. Menu entries can also set the
 * float-message flag, and isShowFloat and isShowClose decide from the parsed fields whether the
 * window and its close images can be shown.
 */
package com.dalvibex.international.sdk.bean;

import android.text.TextUtils;

import com.dalvibex.international.sdk.floatview.FloatMenu;
import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatInfo {

    private String bgColor;
    private String logoLeft;
    private String logoLeftMsg;
    private String logoRight;
    private String logoRightMsg;

    private String closeLeft;
    private String closeRight;

    private List<FloatMenu> menuList;

    private List<String> allImgList;


    public FloatInfo(String info) {

        // An empty string leaves every field null, so getAllImgList and getMenuList return null
        // and isShowFloat returns false.
        if (TextUtils.isEmpty(info)) {
            return;
        }

        // Created before the setters run, because each of them adds to it through addImgUrl.
        allImgList = new ArrayList<>();

        String logo = JsonUtils.getStringValue(info, "logo");
        String menu = JsonUtils.getStringValue(info, "menu");
        String close = JsonUtils.getStringValue(info, "close");

        setLogo(logo);
        setClose(close);
        setMenuList(menu);

    }

    /**
     * 判断是否需要展示浮窗
     *
     * @return true:展示，false:不展示
     */
    public boolean isShowFloat() {

        // The window needs at least one menu item and all four logo images; bgColor and the close
        // images are not required.
        if (menuList == null || menuList.size() == 0) {
            LogUtil.e("float menuList is null or size is 0");
            return false;
        }

        if (TextUtils.isEmpty(logoLeft)) {
            LogUtil.e("float logoLeft is empty");
            return false;
        }

        if (TextUtils.isEmpty(logoLeftMsg)) {
            LogUtil.e("float logoLeftMsg is empty");
            return false;
        }

        if (TextUtils.isEmpty(logoRight)) {
            LogUtil.e("float logoRight is empty");
            return false;
        }

        if (TextUtils.isEmpty(logoRightMsg)) {
            LogUtil.e("float logoRightMsg is empty");
            return false;
        }

        return true;

    }

    private void setLogo(String logo) {

        if (TextUtils.isEmpty(logo)) {
            return;
        }

        bgColor = JsonUtils.getStringValue(logo, "bg_color");
        logoLeft = JsonUtils.getStringValue(logo, "left_img");
        logoLeftMsg = JsonUtils.getStringValue(logo, "left_msg_img");
        logoRight = JsonUtils.getStringValue(logo, "right_img");
        logoRightMsg = JsonUtils.getStringValue(logo, "right_msg_img");

        addImgUrl("left_img", logoLeft);
        addImgUrl("left_msg_img", logoLeftMsg);

        addImgUrl("right_img", logoRight);
        addImgUrl("right_msg_img", logoRightMsg);

    }


    private void setClose(String close) {
        if (TextUtils.isEmpty(close)) {
            return;
        }

        closeLeft = JsonUtils.getStringValue(close, "left_img");
        closeRight = JsonUtils.getStringValue(close, "right_img");

        addImgUrl("left_close_img", closeLeft);
        addImgUrl("right_close_img", closeRight);

    }


    private void setMenuList(String jsonInfo) {

        if (menuList == null) {
            menuList = new ArrayList<>();
        }

        boolean hasMsg = false;
        try {
            // A missing or malformed menu value throws here and is caught below, leaving menuList
            // empty. Each item is added to menuList before its type, img and time are read, so if
            // one of those keys is missing that item stays in the list and all items after it are
            // skipped.
            JSONArray jsonArray = new JSONArray(jsonInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                menuList.add(new FloatMenu(jsonObject.toString()));

                String type = jsonObject.getString("type");
                String url = jsonObject.getString("img");
                String time = jsonObject.getString("time");

                // Only the first item for which SpUtil.hasFloatMenuMsg is true sets the flag, and
                // later items skip that call; nothing here sets the flag back to false.
                if (!hasMsg && SpUtil.hasFloatMenuMsg(type, time)) {
                    hasMsg = true;
                    SpUtil.setFloatMsg(true);
                }

                // The menu type serves as the SpUtil tag for that item's image URL.
                addImgUrl(type, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addImgUrl(String tag, String url) {

        // Empty URLs or tags are neither listed nor saved.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tag)) {
            return;
        }

        allImgList.add(url);

        // Example: if "left_img" was saved as URL a and now arrives as b, the cached image for a
        // is deleted and b is saved; receiving a again deletes nothing.
        String oldUrl = (String) SpUtil.get(tag, "");
        if (!TextUtils.isEmpty(oldUrl) && !oldUrl.equals(url)) {
            // 删除旧缓存
            ImageLoader.getInstance().getLocalCache().deleteCache(oldUrl);
        }

        SpUtil.put(tag, url);
    }


    /**
     * 悬浮窗所有图片地址列表
     */
    public List<String> getAllImgList() {
        return allImgList;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCloseLeft() {
        return closeLeft;
    }

    public String getCloseRight() {
        return closeRight;
    }

    public String getLogoLeft() {
        return logoLeft;
    }

    public String getLogoLeftMsg() {
        return logoLeftMsg;
    }

    public String getLogoRight() {
        return logoRight;
    }

    public String getLogoRightMsg() {
        return logoRightMsg;
    }

    public List<FloatMenu> getMenuList() {
        return menuList;
    }

    public boolean isShowClose() {

        // True only when both close images are non-empty.
        return !TextUtils.isEmpty(closeLeft) && !TextUtils.isEmpty(closeRight);
    }
}
