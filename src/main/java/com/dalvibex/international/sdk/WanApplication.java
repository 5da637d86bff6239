package com.dalvibex.international.sdk;

import com.dalvibex.international.sdk.base.BaseApplication;

/**
 * The SDK's Application; the game's Application extends it so BaseApplication sets up the
 * third-party SDKs.
 */
public class WanApplication extends BaseApplication {
}
