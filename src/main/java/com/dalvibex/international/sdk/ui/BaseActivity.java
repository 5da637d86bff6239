/*
 * Base activity for SDK screens that host a WebView. It keeps itself as context, calls JavaScript
 * functions in the page, copies text to the clipboard with a toast, and resolves layout and
 * resource ids by name. context is set only in onCreate, and subclasses must assign fq_webView
 * before callJsMethod runs.
 */
package com.dalvibex.international.sdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

public class BaseActivity extends FragmentActivity {

    protected FragmentActivity context;
    protected WebView fq_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Joins the parameters with commas into a single quoted argument: callJsMethod("onPay", "a",
     * "b") loads javascript:onPay('a,b'), and with no parameters it loads onPay(''). An empty name
     * is logged and ignored.
     */
    public void callJsMethod(@NonNull final String methodName, String... methodParam) {

        if (TextUtils.isEmpty(methodName)) {
            LogUtil.e("JsMethod is null!!!");
            return;
        }

        final StringBuilder paramContent = new StringBuilder();
        if (methodParam != null) {
            final int paramLength = methodParam.length;
            if (paramLength > 0) {
                for (int i = 0; i < paramLength; i++) {
                    if (i == 0) {
                        paramContent.append(methodParam[i]);
                    } else {
                        paramContent.append(",");
                        paramContent.append(methodParam[i]);
                    }
                }
            }
        }

        // The URL is loaded on the UI thread, so callers may be on any thread. fq_webView is read
        // when the runnable runs, not when the call is made.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final String jsMethod = String.format("javascript:%s('%s')", methodName, paramContent.toString());
                fq_webView.loadUrl(jsMethod);
            }
        });
    }

    public void copy(String msg) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(mClipData);
        } else {
            clipboardManager.setText(msg);
        }
        ToastUtil.showShort(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_tips_copy")));
    }

    protected int getLayoutId(String resName) {
        return ResourceUtil.getLayoutId(resName);
    }

    protected int getResId(String resName) {
        return ResourceUtil.getResId(resName);
    }
}
