package com.weltevex.mhtx;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;

import com.dalvibex.international.sdk.ui.WanSplashActivity;

/**
 * The game's launcher: the Wan SDK's splash (assets splash_images/ and the first-launch permission
 * guide), then the game activity.
 */
public class SplashActivity extends WanSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    /** The permissions the game asks at start (GuangKaSDK's). */
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public void onSplashFinish(String[] deniedPermission) {
        startActivity(new Intent(this, UnityMainActivity.class));
        finish();
    }
}
