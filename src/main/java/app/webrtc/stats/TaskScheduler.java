/*
 * Every entry point posts to the one Handler, so tasks run in posting order on its thread and none
 * runs inline, even when called from that thread.
 */
package app.webrtc.stats;

import android.os.Handler;

/**
 * Runs tasks on the main thread through its Handler (id 8367).
 */
public final class TaskScheduler {
    public final Handler handler;

    public TaskScheduler(Handler handler) {
        this.handler = handler;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, int delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void execute(Runnable task) {
        handler.post(task);
    }

    public void postOnUiThread(Runnable task) {
        handler.post(task);
    }

    public void runOnUiThread(Runnable task) {
        handler.post(task);
    }
}
