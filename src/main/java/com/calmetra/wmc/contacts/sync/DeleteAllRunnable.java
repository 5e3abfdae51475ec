/*
 * Runs on the manager's single-thread executor and only queues a FullDeleteTask over the contact
 * store on the SyncExecutor, which clears its queue before accepting it.
 */
package com.calmetra.wmc.contacts.sync;

import com.dortatra.wcl.ReportManagerAPI;

class DeleteAllRunnable implements Runnable {

  final ContactSyncManager manager;

  DeleteAllRunnable(ContactSyncManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    ReportManagerAPI.debug("AndroidContactsSyncManager", "deleteAll");
    FullDeleteTask task = new FullDeleteTask(manager.contactStore);
    SyncExecutor.getInstance().execute(task);
  }
}
