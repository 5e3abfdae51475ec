/*
 * Single shared executor for contact photo tasks. It orders its queue with PhotoTaskComparator and
 * filters each submitted task before passing it to the base executor. Tasks that are neither
 * PhotoTask nor CleanPhotoTask are dropped, and so are non-prioritized repeats within 500 ms. A
 * prioritized task that is already queued or active is removed from the queue and submitted again.
 */
package com.calmetra.wmc.contacts.photos;

import android.util.SparseArray;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.PrioritizedTask;
import com.calmetra.wmc.contacts.TaskExecutor;

import java.util.Comparator;

public class ContactPhotoExecutor extends TaskExecutor
{
    private static volatile ContactPhotoExecutor instance;

    /**
     * Keyed by task hashCode, so equal-hash tasks share one entry; the value is the time the task
     * was last accepted, not when it finished.
     */
    private SparseArray<Long> lastRequestTimes = new android.util.SparseArray<Long>();

    private ContactPhotoExecutor() {
        threadName = "ContactPhotoExecutor";
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static ContactPhotoExecutor getInstance() {
        if(instance == null) {
            synchronized(ContactPhotoExecutor.class) {
                if(instance == null) {
                    instance = new ContactPhotoExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    protected Comparator<Runnable> createComparator() {
        return new PhotoTaskComparator();
    }

    @Override
    public void execute(PrioritizedTask task) {
        if(shouldExecute(task)) {
            super.execute(task);
        } else {
            ReportManagerAPI.trace(threadName, "execute. Task discarded");
        }
    }

    private boolean shouldExecute(PrioritizedTask task) {
        if(!(task instanceof PhotoTask) && !(task instanceof CleanPhotoTask) ) {
            return false;
        }

        if(!task.shouldRun()) {
            // Drop repeated non-prioritized requests for the same task within 500 ms
            Long lastTimeFinished = lastRequestTimes.get(task.hashCode());
            long finishTime = (lastTimeFinished != null ? lastTimeFinished : -1);
            // A missing entry gives -1, which never blocks. Example: accepted at t=1000, the same
            // non-prioritized task at t=1300 gives 300 < 500 and is dropped; at t=1600 it runs.
            if( finishTime > 0 && ( (System.currentTimeMillis()-finishTime) < 500) ) {
                return false;
            }
        } else if (isQueuedOrActive(task)) {
            // Removing the queued copy before resubmitting keeps the prioritized task from sitting
            // in the queue twice.
            removeFromQueue((Runnable) task);
        }

        // Stamped on every accepted task, prioritized or not, so the 500 ms window also applies
        // after a prioritized run.
        lastRequestTimes.put(task.hashCode(), System.currentTimeMillis());
        return true;
    }
}
