/*
 * Runs a dedicated thread with its own Looper so that callers can queue Runnables onto it. The
 * constructor applies the priority and starts the thread at once. run() prepares the Looper,
 * creates the handler and then blocks in Looper.loop() until abort() quits it.
 */
package com.dortatra.wcl.util;

import android.os.Handler;
import android.os.Looper;

import com.dortatra.wcl.ReportManagerAPI;

public class LooperThread extends Thread {

    private static final String TAG = "LooperThread";

    /**
     * Set on the worker thread inside run() and volatile so posting threads see it. Until it is
     * set, post and postDelayed return false and abort does nothing.
     */
    private volatile Handler handler;
    private String name;
    private int priority;

    public LooperThread(String name, int priority) {
        this.name = name;
        this.priority = priority;

        setPriority(priority);

        start();
    }

    public boolean post(Runnable r) {
        return (handler != null) ? handler.post(r) : false;
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return (handler != null) ? handler.postDelayed(r, delayMillis) : false;
    }

    public void abort() {
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        // Must follow Looper.prepare(), because a no-argument Handler binds to the calling
        // thread's Looper.
        handler = new Handler();

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Thread started | name=" + name + "; priority=" + priority + ";");
        Looper.loop();
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Thread stopped | name=" + name + ";");
    }

}
