package com.calmetra.wmc.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * A Toast manager that actively prevents repeated messages
 */
public class RepeatSafeToast {

    //List of tuples storing: <messageContent, Duration>
    private static ArrayList<Pair<Object, Integer>> toasts = new ArrayList<>();

    //single timer shared by all toast expiry tasks
    private static final Timer expiryTimer = new Timer("RepeatSafeToast", true);

    /**
     * All queue access is synchronized on the class because expiry removals arrive from timer
     * threads.
     */
    private static synchronized void addToQueue(Object msg, int duration) {
        toasts.add(new Pair<>(msg, duration));
    }

    /**
     * Removes a previously queued toast that matches a given message
     *
     * @param msg object to be removed from the queue
     */
    static synchronized void removeFromQueue(Object msg) {
        if (!toasts.isEmpty()) {
            Iterator<Pair<Object, Integer>> iterator = toasts.iterator();
            while (iterator.hasNext()) {
                Pair<Object, Integer> t = iterator.next();
                // Removes every entry equal to the message, not only the oldest one.
                if (t.first.equals(msg)) { //can't check for 'msg' reference because objects may vary - !=
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Checks if the a given message matches the last message in the queue
     *
     * @param message the object to be tested against the queue
     * @return true if its the last in queue, false otherwise
     */
    private static synchronized boolean isLastMessage(Object message) {
        // Only the most recent entry is compared, so a message repeated after a different one is
        // shown again.
        if (toasts.isEmpty()) return false;

        Object lastMessage = toasts.get(toasts.size() - 1).first;
        return lastMessage.equals(message); //can't check for 'message' reference because objects may vary - !=
    }

    /**
     * Calculates the total length of the toast
     *
     * @return the accumulation of all the toasts duration
     */
    private static synchronized int totalDuration() {
        int total = 0;
        for (Pair<Object, Integer> d : toasts) {
            total += d.second;
        }
        return total;
    }

    /**
     * Shows a Toast if possible (if not repeated) and ads it to the queue
     *
     * @param context  the context to show the Toast
     * @param msg      the message to be shown
     * @param duration the duration of the Toast
     */
    public static synchronized void show(final Context context, final String msg, int duration) {
        // Empty text or a negative duration is logged and dropped without touching the queue.
        if (TextUtils.isEmpty(msg) || duration < 0) {
            ReportManagerAPI.warn("RepeatSafeToast", "invalid toast params, msg: " + msg + " duration: " + duration);
            return;
        }

        if (isLastMessage(msg)) {
            ReportManagerAPI.debug("RepeatSafeToast", "message already in queue");
            return; //ignore, its a repeated message
        }

        //mapping toast duration to fit showing time
        int myDuration = duration == Toast.LENGTH_SHORT ? 2400 : 3900;
        // LENGTH_SHORT maps to 2400 ms and any other value to 3900 ms. Expiry comes after all
        // queued toasts plus this one, e.g. two short toasts (2400 + 2400) plus a long one (3900)
        // expire at 8700 ms.
        final int delay = totalDuration() + myDuration;
        // Added after the delay is computed, so this toast's own time is not counted twice.
        addToQueue(msg, myDuration);

        //queue the toast to be shown after the last
        Toast.makeText(context, msg, duration).show();

        //schedule an update for when the toast expires
        expiryTimer.schedule(new ToastExpiryTask(msg), delay);
    }
}
