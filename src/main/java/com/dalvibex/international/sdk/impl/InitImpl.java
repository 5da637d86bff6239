/*
 * Initializes the SDK in two stages. Channel key, channel id and game id are read from MetaConfig
 * when it holds JSON, otherwise from ConfigUtil, and are saved to SpUtil. Only when all three are
 * non-null does WanRequestHelper.init run. Its reply is copied into SpUtil, may raise an update
 * dialog, sets the PayImpl store type and the Google client id, reports success, and then
 * configures the Naver Cafe helper. The callback given to init is kept in a field and used by
 * initError and initSuccess, which also set the static hasInit flag that isInit reads.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.FileUtils;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class InitImpl {

    /**
     * Created on the first getInstance call, with double-checked locking on the class.
     */
    private static InitImpl instance = null;
    private InitCallback initCallback;
    /**
     * Set true only by initSuccess and false by initError, so a failed re-init clears an earlier
     * success.
     */
    private static boolean hasInit = false;

    private InitImpl() {

    }

    public static InitImpl getInstance() {
        if (instance == null) {
            synchronized (InitImpl.class) {
                if (instance == null) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The callback is stored before any check because the config-failure path in getChannelInfo
     * reports through initError, which calls initCallback.
     */
    public void init(final Activity context, InitCallback initCallback) {
        this.initCallback = initCallback;

        if (getChannelInfo()) {
            initStart(context);
        }
    }

    /**
     * Reports an error and returns false when any of the three values is null; an empty string
     * passes this check.
     */
    private boolean getChannelInfo() {
        String channelKey;
        String channelId;
        String gameId;

        // MetaConfig wins whenever its JSON is non-null; ConfigUtil is not used as a per-key
        // fallback, so a key missing there is caught by the null check below.
        if (MetaConfig.instance().getJson() != null) {
            LogUtil.i("on metaConfig file");
            channelKey = MetaConfig.instance().getString("appKey");
            gameId = MetaConfig.instance().getString("packageId");
            channelId = MetaConfig.instance().getString("channelAdId");
        } else {
            LogUtil.i("on ConfigUtil file");
            channelKey = ConfigUtil.instance().getChannelKey();
            channelId = ConfigUtil.instance().getChannelId();
            gameId = ConfigUtil.instance().getGameId();
        }
        if (null == channelId || null == channelKey || null == gameId) {
            initError("meta-data parameter configuration error");
            return false;
        }
        // Values are stored only after validation, so a failed config leaves earlier SpUtil values
        // unchanged.
        SpUtil.put(SpUtil.CHANNEL_KEY, channelKey);
        SpUtil.put(SpUtil.CHANNEL_ID, channelId);
        SpUtil.put(SpUtil.GAME_ID, gameId);

        LogUtil.i("gameId :" + gameId);
        LogUtil.i("appKey :" + channelKey);
        LogUtil.i("channelId :" + channelId);
        return true;
    }


    private void initStart(final Activity context) {
        WanRequestHelper.init(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Each field is looked up by key in the raw response string, and all five are
                // stored without checking whether they are empty.
                String token = JsonUtils.getStringValue(data, "token");
                String sdkCache = JsonUtils.getStringValue(data, "sdk_cache");
                String showCompanyInfo = JsonUtils.getStringValue(data, "show_ltd");
                String payOfflineUrl = JsonUtils.getStringValue(data, "pay_offline_url");
                String facebookFriendsUrl = JsonUtils.getStringValue(data, "facebook_friends_url");

                SpUtil.setSdkCache(sdkCache);
                SpUtil.setSdkToken(token);
                SpUtil.setLogoShowMsg(showCompanyInfo);
                SpUtil.setPayOfflineUrl(payOfflineUrl);
                SpUtil.setFacebookFriendsUrl(facebookFriendsUrl);

                String updateStatus = JsonUtils.getStringValue(data, "update_status");
                //是否有更新 0,无更新提示;1,有更新提示,但是不强制更新;2:强制更新
                if (!TextUtils.isEmpty(updateStatus) && !"0".equals(updateStatus)) {
                    // An empty value or "0" shows nothing; any other value reaches
                    // showUpdateDialog, which treats only "2" as a forced update.
                    showUpdateDialog(context, updateStatus, data);
                }
                String storeType = JsonUtils.getStringValue(data, "store_type");
                LogUtil.i(storeType);
                if (!TextUtils.isEmpty(storeType)) {
                    // store_type must be an integer string, because Integer.valueOf throws on
                    // anything else.
                    PayImpl.getInstance(context).setStoreType(Integer.valueOf(storeType));
                }

                String googleClientId = JsonUtils.getStringValue(data, "google_client_id");
                GoogleLoginHelper.setGoogleServerClientId(googleClientId);
                // Success is reported before the Naver setup, so a missing cafe id only logs and
                // never changes the init result.
                initSuccess();

                // naver cafe sdk setting
                String naverCafeId = JsonUtils.getStringValue(data, "naver_cafe_id");
                String naverClientId = JsonUtils.getStringValue(data, "naver_client_id");
                String naverClientSecret = JsonUtils.getStringValue(data, "naver_client_secret");
                LogUtil.i("cafe id: " + naverCafeId);
                if (TextUtils.isEmpty(naverCafeId)) {
                    LogUtil.e("naver sdk init error: cafe id is empty!");
                    return;
                }
                // The cafe id must be numeric for Integer.valueOf; the client id and secret are
                // passed on as received.
                NaverCafeHelper.init(context, Integer.valueOf(naverCafeId), naverClientId, naverClientSecret);
            }

            @Override
            public void onHttpError(String msg) {
                initError(msg);
            }
        });
    }

    /**
     * No dialog appears unless update_versions is non-empty and isUpdate matches the installed
     * version code. For type "2" the dialog cannot be cancelled and has no cancel button.
     */
    private void showUpdateDialog(final Activity context, String type, String json) {

        final String updateUrl = JsonUtils.getStringValue(json, "update_url");
        String versionInfo = JsonUtils.getStringValue(json, "update_versions");

        //get version info
        if (TextUtils.isEmpty(versionInfo)) {
            return;
        }
        //compare version
        if (!isUpdate(versionInfo)) {
            return;
        }

        final boolean isMustUpdate = "2".equals(type);
        String updateNotice = JsonUtils.getStringValue(json, "update_notice");


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(ResourceUtil.getResStr("wan_tips_update")));
        builder.setMessage(updateNotice);
        if (isMustUpdate) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton(context.getString(ResourceUtil.getResStr("wan_tips_cancel")), null);
        }
        // The listener is null here and is replaced after show() below, so a click no longer
        // auto-dismisses and a forced-update dialog stays open.
        builder.setPositiveButton(context.getString(ResourceUtil.getResStr("wan_tips_update")), null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // getButton only returns the button once the dialog has been shown, which is why the
        // listener is attached after show().
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(updateUrl)) {
                    ToastUtil.showShort("download url error...");
                    return;
                }
                // URLs ending in ".apk" are downloaded through FileUtils; any other URL is opened
                // with an ACTION_VIEW intent, typically a browser or store page.
                if (updateUrl.endsWith(".apk")) {
                    FileUtils.download(updateUrl);
                } else {
                    Uri uri = Uri.parse(updateUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                if (!isMustUpdate) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads info as semicolon-separated "a,b" pairs and returns true when the version code lies in
     * any pair's inclusive range, in either order. For "10,20;35,30" and version 32, the first
     * pair fails, then min 30 and max 35 match. An item without exactly two parts returns false at
     * once, even if later items would match. Parse errors are logged and give false.
     */
    private boolean isUpdate(String info) {
        try {
            int gameVersion = AppUtils.getVersionCode();

            // String.split drops trailing empty strings, so a trailing ";" adds no malformed item.
            List<String> versionRanges = Arrays.asList(info.split(";"));

            for (String item : versionRanges) {
                List<String> range = Arrays.asList(item.split(","));

                if (range.size() == 2) {
                    int conditionVersionA = Integer.valueOf(range.get(0));
                    int conditionVersionB = Integer.valueOf(range.get(1));

                    int min = conditionVersionA < conditionVersionB ? conditionVersionA : conditionVersionB;
                    int max = conditionVersionA > conditionVersionB ? conditionVersionA : conditionVersionB;

                    if (min <= gameVersion && gameVersion <= max) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtil.e("init update error: " + e.getMessage());
        }
        return false;
    }

    public void initError(String msg) {
        hasInit = false;
        initCallback.onError(msg);
    }

    public void initSuccess() {
        hasInit = true;
        initCallback.onSuccess();
    }

    /**
     * Requires both an existing instance and a completed initSuccess.
     */
    public static boolean isInit() {
        return instance != null && hasInit;
    }
}
