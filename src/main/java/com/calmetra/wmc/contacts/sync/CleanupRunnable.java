/*
 * Runs on the manager's single-thread executor and only queues a CleanupTask over the manager's
 * contact store on the shared SyncExecutor, which does the deletion later.
 */
package com.calmetra.wmc.contacts.sync;

import com.dortatra.wcl.ReportManagerAPI;

class CleanupRunnable implements Runnable {

  final ContactSyncManager manager;

  CleanupRunnable(ContactSyncManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    ReportManagerAPI.debug("AndroidContactsSyncManager", "cleanup");
    CleanupTask task = new CleanupTask(manager.contactStore);
    SyncExecutor.getInstance().execute(task);
  }
}
