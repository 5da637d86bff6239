/*
 * Reports analytics events to the Adjust, Facebook, AppsFlyer and Firebase helpers. Each
 * login-funnel method pairs a fixed event name with an Adjust event token read from ConfigUtil by
 * a config key, and hands both to count. count sends the token to Adjust and the name, with an
 * optional Bundle, to the other three. openApp instead targets one tracker picked by its type
 * argument. registerSuccess and paySuccess call each helper's own method, and paySuccess first
 * reduces the amount string to a plain number.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;

import java.util.Map;

public class EventCountUtil {

    /**
     * Values accepted by openApp. Matching uses equals, so it is case-sensitive and any other
     * string reports nothing.
     */
    public static final String TYPE_ADJUST = "adjust";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_APPSFLYER = "appsflyer";
    public static final String TYPE_FIREBASE = "firebase";

    /**
     * Sends "open_app" to only one tracker. Adjust gets the token from the "adJustOpenApp" config
     * key instead of the event name, and the other three get the name with no parameters. A null
     * type throws NullPointerException at the first equals.
     */
    public static void openApp(String type) {
        LogUtil.i("********* count *********");
        final String openKey = "open_app";
        if (type.equals(TYPE_ADJUST)) {
            final String adjustId = ConfigUtil.instance().getAdjustString("adJustOpenApp");
            AdjustHelper.countEvent(adjustId);
        } else if (type.equals(TYPE_FACEBOOK)) {
            FacebookSdk.eventCount(openKey, null);
        } else if (type.equals(TYPE_APPSFLYER)) {
            AppsFlyHelper.eventCount(openKey, null);
        } else if (type.equals(TYPE_FIREBASE)) {
            FirebaseHelper.eventCount(openKey, null);
        }
    }

    /**
     * Same pattern as every login-funnel method below: a fixed event name for Facebook, Firebase
     * and AppsFlyer, and an Adjust token looked up in config by a key, both passed to count.
     */
    public static void openLoginPage() {
        LogUtil.i("********* count choose login page open *********");
        final String openKey = "choose_login_page";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustLoginChoose");
        count(openKey, adjustId, null);
    }

    public static void fBLoginClick() {
        final String openKey = "fb_login";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustFBLoginClick");
        count(openKey, adjustId, null);
    }

    public static void fBLoginSuccess() {
        final String openKey = "fb_login_succeeded";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustFBLoginSuccess");
        count(openKey, adjustId, null);
    }

    public static void googleLoginSuccess() {
        final String openKey = "google_login_succeeded";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustGoogleLoginSuccess");
        count(openKey, adjustId, null);
    }

    public static void accountLoginClick() {
        final String openKey = "account_login";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustAccountLoginClick");
        count(openKey, adjustId, null);
    }

    public static void accountLoginSuccess() {
        final String openKey = "account_login_succeeded";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustAccountLoginSuccess");
        count(openKey, adjustId, null);
    }

    public static void fastLoginClick() {
        final String openKey = "quick_login";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustFastLoginClick");
        count(openKey, adjustId, null);
    }

    public static void fastLoginSuccess() {
        final String openKey = "quick_login_succeeded";
        final String adjustId = ConfigUtil.instance().getAdjustString("adJustFastLoginSuccess");
        count(openKey, adjustId, null);
    }

    /**
     * The uid is passed unchanged to all four helpers.
     */
    public static void registerSuccess(String uid) {
        AdjustHelper.registerSuccess(uid);
        FacebookSdk.registerSuccess(uid);
        AppsFlyHelper.registerSuccess(uid);
        FirebaseHelper.registerSuccess(uid);
    }

    public static void paySuccess(String amount, String currency, String orderId, String payType) {
        // Keeps only digits and the decimal point. For example, "US$9.99" becomes "9.99", "9,99 €"
        // "9.99", and a null or empty amount becomes "0".
        amount = getPrice(amount);
        // Only the exact string "0" stops reporting. "0.00" is reported as is. An amount with no
        // digits, such as "USD", reduces to "" and is still passed to every helper.
        if ("0".equals(amount)) {
            LogUtil.e("后台返回金额为0，不统计");
            return;
        }
        // Argument order differs between helpers. Facebook and Adjust take orderId before
        // currency, while AppsFlyer and Firebase take currency first. Adjust gets no payType.
        FacebookSdk.paySuccess(amount, orderId, currency, payType);
        AdjustHelper.paySuccess(amount, orderId, currency);
        AppsFlyHelper.paySuccess(amount, currency, orderId, payType);
        FirebaseHelper.paySuccess(amount, currency, orderId, payType);
    }

    /**
     * Keeps ASCII digits, and the last '.' or ',' after a digit as the decimal point unless three
     * digits follow it (a thousands separator). "1,299.00" and "1.299,00" become "1299.00",
     * "1,299" "1299", "1,99" "1.99", and "1.2.3" "12.3".
     */
    private static String getPrice(String amount) {
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        } else {
            StringBuilder suitAmount = new StringBuilder();
            int point = -1;
            for (int i = 0; i < amount.length(); i++) {
                char item = amount.charAt(i);
                if (item >= '0'
                        && item <= '9') {
                    suitAmount.append(item);
                } else if ((item == '.' || item == ',') && suitAmount.length() > 0) {
                    point = suitAmount.length();
                }
            }
            // point is the index in the digit string where the separator stood, so length minus
            // point counts the digits after it. For "12.5" the digits are "125" with point 2, 3 -
            // 2 = 1, so the point is put back to give "12.5". With no separator point stays -1 and
            // the digits are returned unchanged.
            if (point >= 0 && suitAmount.length() - point != 3) {
                suitAmount.insert(point, '.');
            }
            amount = suitAmount.toString();
        }
        return amount;
    }


    /**
     * Adjust gets only the token, Facebook and Firebase get the Bundle as is, and AppsFlyer gets
     * it as a Map. bundleToMap returns null for a null Bundle, so with no parameters every helper
     * receives null. Nothing here checks the token or the name for null or empty.
     */
    public static void count(String openKey, String adjustId, Bundle bundle) {
        AdjustHelper.countEvent(adjustId);
        FacebookSdk.eventCount(openKey, bundle);
        FirebaseHelper.eventCount(openKey, bundle);
        Map<String, Object> eventValue = JsonUtils.bundleToMap(bundle);
        AppsFlyHelper.eventCount(openKey, eventValue);
    }
}
