/*
 * A process-wide singleton sync queue that accepts only the four sync task types. It skips an
 * UpdateCapabilitiesTask equal to one already queued or active, and clears the queue before a
 * FullDeleteTask goes in.
 */
package com.calmetra.wmc.contacts.sync;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.contacts.PrioritizedTask;
import com.calmetra.wmc.contacts.TaskExecutor;

import java.util.Comparator;

public class SyncExecutor extends TaskExecutor implements PrioritizedTask.TaskListener {

  /**
   * Volatile together with the double-checked lock in getInstance, so only one instance is created
   * and other threads see it fully built.
   */
  private static volatile SyncExecutor instance;

  public static SyncExecutor getInstance() {
    if (instance == null) {
      synchronized (SyncExecutor.class) {
        if (instance == null) {
          instance = new SyncExecutor();
        }
      }
    }
    return instance;
  }

  private SyncExecutor() {
    threadName = "AndroidContactsSyncExecutor";
  }

  @Override
  protected Comparator<Runnable> createComparator() {
    return null;
  }

  @Override
  public void execute(PrioritizedTask task) {
    if (shouldExecute(task)) {
      // Clearing first means tasks queued before a full delete never run.
      if (task instanceof FullDeleteTask) {
        drainQueue();
      }

      super.execute(task);
    } else {
      ReportManagerAPI.trace(threadName, "execute. Task discarded: " + task);
    }
  }

  private boolean shouldExecute(PrioritizedTask task) {
    boolean shouldExecute = true;

    // UpdateCapabilitiesTask equality compares capabilities collections, so a duplicate here is a
    // task carrying an equal collection.
    if (task instanceof UpdateCapabilitiesTask) {
      if (isQueuedOrActive(task)) {
        shouldExecute = false;
      }
    } else if (!(task instanceof FullSyncTask)
        && !(task instanceof FullDeleteTask)
        && !(task instanceof CleanupTask)) {
      // Any other PrioritizedTask subclass is rejected and only traced.
      shouldExecute = false;
    }

    return shouldExecute;
  }
}
