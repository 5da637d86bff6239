/*
 * Stand-in for the Facebook SDK's ShareDialog: showing link content starts FacebookActivity for a
 * result; the result comes back through CallbackManager.onActivityResult to the registered
 * callback, with the post id on success.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_SHARE, callback, new CallbackManager.ResultReader<Sharer.Result>() {
            @Override
            public Sharer.Result read(Intent data) {
                return new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID));
            }
        });
    }

    /** Only link content can be shown. */
    public static boolean canShow(Class<?> contentType) {
        // The Facebook SDK's canShow also accepts photo, video and other share content when the
        // device can show it; this stub accepts only link content.
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public static void show(Activity activity, ShareLinkContent content) {
        new ShareDialog(activity).show(content);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_SHARE)
                .putExtra(FacebookActivity.EXTRA_CONTENT_URL, String.valueOf(content.getContentUrl()))
                .putExtra(FacebookActivity.EXTRA_QUOTE, content.getQuote());
        if (content.getShareHashtag() != null) {
            intent.putExtra(FacebookActivity.EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_SHARE);
    }
}
