/*
 * The single callback a caller implements to be told that the game should exit.
 */
package com.sybevio.app.sdk.framework;

public interface PoolExitListener {
    void onExitGame();
}
