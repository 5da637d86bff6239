/*
 * Runs one repeating timer that posts a Message with the given what code to a Handler.
 * scheduleTask calls stopTimer before creating anything, so a new schedule replaces the previous
 * one instead of running beside it. Both methods share the two static fields.
 */
package com.dorvaza.sdk.guangka_fengqu;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class FengQuUtil {

    private static Timer timer = null;
    private static TimerTask timerTask = null;

    /**
     * 定时器
     */
    public static void scheduleTask(final Handler handler, final int whatcode, long delay, long period) {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = whatcode;
                handler.sendMessage(message);
            }
        };
        // The first message is sent after delay ms and then every period ms from the Timer's own
        // thread. The Handler then delivers each message on its own looper.
        timer.schedule(timerTask, delay, period);
    }

    /**
     * 停止定时器任务
     */
    public static void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
            System.out.println("停止定时器任务timerTask");
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
            System.out.println("停止定时器任务timer");
        }
    }
}
