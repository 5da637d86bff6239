package com.dalvibex.international.sdk;

import com.dalvibex.international.sdk.base.BaseGame;

/**
 * The facade the channel calls: BaseGame's calls on one shared instance.
 */
public class WanGame extends BaseGame {

    private static WanGame instance;

    public static WanGame getInstance() {
        if (instance == null) {
            synchronized (WanGame.class) {
                if (instance == null) {
                    instance = new WanGame();
                }
            }
        }
        return instance;
    }

    private WanGame() {
    }
}
