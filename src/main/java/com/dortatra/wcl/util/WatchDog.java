/*
 * Detects a stalled main thread. An executor posts a Ping to the main looper every DELAY_MS, and
 * each Ping records the time it ran in sLastAlive. Before each post, the executor checks how long
 * ago the last Ping ran. If the gap is too large, it calls Debug.coredump instead of posting.
 */
package com.dortatra.wcl.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dortatra.wcl.Debug;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WatchDog {

    private static final String TAG = "WatchDog";

    private static final int DELAY_MS = 20000;
    private static final int EXECUTION_MS = 3000;

    private static final ScheduledExecutorService sExecutor = Executors.newScheduledThreadPool(1, new NamedThreadFactory("watchdog"));
    static Handler sHandler;
    static volatile long sLastAlive;

    static class Ping implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "ping...");
            sLastAlive = System.currentTimeMillis();
        }
    }

    public static void start() {
        sHandler = new Handler(Looper.getMainLooper());
        sExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // sLastAlive stays 0 until the first Ping runs, so no check fires before then. The
                // limit is 23000 ms. Example: the last Ping ran at t=0 and none has run since, so
                // at t=40000 the gap of 40000 exceeds 23000, the dump fires and that run returns
                // without posting.
                if (sLastAlive != 0 && System.currentTimeMillis() - sLastAlive > DELAY_MS + EXECUTION_MS) {
                    Log.e(TAG, "UI not responding. Coredump!");
                    Debug.coredump();
                    return;
                }

                sHandler.post(new Ping());
            }
        }, 0, DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
