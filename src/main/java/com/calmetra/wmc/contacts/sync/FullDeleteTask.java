/*
 * Deletes all RCS raw contacts from the sync data source. The SyncExecutor drains its queue before
 * adding one of these, so work queued before it is dropped.
 */
package com.calmetra.wmc.contacts.sync;

import com.calmetra.wmc.contacts.PrioritizedTask;

public class FullDeleteTask extends PrioritizedTask {

  private AndroidContactsSyncDataSource syncManagerStore;

  public FullDeleteTask(AndroidContactsSyncDataSource syncManagerStore) {
    this.syncManagerStore = syncManagerStore;
  }

  @Override
  protected TaskPriority getPriority() {
    return TaskPriority.LOW;
  }

  @Override
  public boolean shouldRun() {
    return false;
  }

  @Override
  protected void doWork() {
    syncManagerStore.deleteAllRcsRawContacts();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // The hash depends only on the class, matching equals, so any two full-delete tasks are
    // treated as duplicates.
    result = prime * result + ((getClass() == null) ? 0 : getClass().hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    return true;
  }

  @Override
  public String toString() {
    return "AndroidContactsSyncFullDeleteTask";
  }
}
