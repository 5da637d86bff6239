/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the View that
 * UnityPlayerActivity shows. No engine runs here, so it records what would reach the engine: the
 * lifecycle and input calls it gets, and every UnitySendMessage to the game's scripts, in order.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    /** One message to a script: gameObject.method(message). */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    private static final List<Message> messages = new ArrayList<Message>();
    private static final List<String> calls = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Sends a message to a method of a game object's scripts. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message m = new Message(gameObject, method, message);
        synchronized (messages) {
            messages.add(m);
        }
        Log.i(TAG, "UnitySendMessage " + m);
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> getMessages() {
        synchronized (messages) {
            return new ArrayList<Message>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }

    /** The lifecycle and input calls the player got so far, e.g. "start", "windowFocusChanged:true",
     * "injectEvent:key:4", "injectEvent:motion:ACTION_DOWN". */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    private static void call(String name) {
        synchronized (calls) {
            calls.add(name);
        }
        Log.i(TAG, "player " + name);
    }

    public View getView() {
        return this;
    }

    public void start() {
        call("start");
    }

    public void pause() {
        call("pause");
    }

    public void resume() {
        call("resume");
    }

    public void quit() {
        call("quit");
    }

    public void lowMemory() {
        call("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        call("configurationChanged:" + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        call("windowFocusChanged:" + hasFocus);
    }

    /** The engine takes every input event it is given. */
    public boolean injectEvent(KeyEvent event) {
        call("injectEvent:key:" + event.getKeyCode());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        call("injectEvent:motion:" + MotionEvent.actionToString(event.getActionMasked()));
        return true;
    }
}
