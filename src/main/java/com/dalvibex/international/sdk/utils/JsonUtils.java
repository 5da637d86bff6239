/*
 * Converts between JSON text and the maps and lists used by billing and analytics code. getPayData
 * serializes billing purchases with their matching SKU details and the stored role info.
 * getStringJSONArray and getPayCountInfo parse a JSON array of purchases, picking the id field by
 * PayImpl.getPayType(). JSON errors are printed, and the parsing methods return whatever was built
 * before the error.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    //获取json对象指定key的内容
    public static String getStringValue(@NonNull String JsonInfo, @NonNull String key) {
        try {
            JSONObject jsonObject = new JSONObject(JsonInfo);
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        // A null Bundle gives null, not an empty map, and count passes that null on to AppsFlyer.
        // Values are put by reference.
        if (bundle == null) {
            return null;
        }
        Set<String> keys = bundle.keySet();
        HashMap<String, Object> query = new HashMap<>();
        for (String key : keys) {
            query.put(key, bundle.get(key));
        }
        return query;
    }

    public static String getPayData(List<Purchase> purchaseList, List<SkuDetails> skuDetailsList) {
        // Returns null, not "[]", for a null or empty purchase list.
        if (purchaseList == null || purchaseList.size() == 0) {
            return null;
        }
        JSONArray dataList = new JSONArray();
        try {
            // Each element holds the purchase's original JSON, its signature, the details of the
            // SKU with the same id, and the current user's role info as a string. skuDetailsList
            // must be non-null here. If several details share the SKU, the last one wins because
            // put overwrites.
            for (Purchase purchase : purchaseList) {
                JSONObject data = new JSONObject();
                JSONObject p = new JSONObject(purchase.getOriginalJson());
                data.put("INAPP_PURCHASE_DATA", p);
                data.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.getSku().equals(purchase.getSku())) {
                        data.put("INAPP_ORDER_DETAIL", new JSONObject(skuDetails.getOriginalJson()));
                    }
                }
                data.put("role_info", SpUtil.getRoleInfo());
                dataList.put(data);
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, but purchases already added are still returned.
            e.printStackTrace();
        }
        return dataList.toString();
    }

    /**
     * Collects one id per array element: purchaseToken when the pay type is "google", purchase_id
     * otherwise. Every element must be a JSON object. A missing field stops parsing, and the ids
     * read so far are returned.
     */
    public static List<String> getStringJSONArray(@NonNull String JsonInfo) {
        List<String> purchaseTokenList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(JsonInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                if (PayImpl.getPayType().equals("google")) {
                    purchaseTokenList.add(jsonItem.getString("purchaseToken"));
                } else {
                    purchaseTokenList.add(jsonItem.getString("purchase_id"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return purchaseTokenList;
    }

    /**
     * Each map holds purchase_id when the pay type equals PayOneStoreImpl.PAY_TYPE and
     * purchaseToken otherwise, plus amount and currency read as strings.
     */
    public static List<Map<String, String>> getPayCountInfo(@NonNull String JsonInfo) {
        List<Map<String, String>> purchaseTokenList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(JsonInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> payCount = new HashMap<>();
                JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                if (PayImpl.getPayType().equals(PayOneStoreImpl.PAY_TYPE)) {
                    payCount.put("purchase_id", jsonItem.getString("purchase_id"));
                } else {
                    payCount.put("purchaseToken", jsonItem.getString("purchaseToken"));
                }
                payCount.put("amount", jsonItem.getString("amount"));
                payCount.put("currency", jsonItem.getString("currency"));
                purchaseTokenList.add(payCount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return purchaseTokenList;
    }

    public static String mapToJsonString(@NonNull Map map) {
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

}
