/*
 * Creates missing raw contacts for the contact-id range bounded by the first and last ids from
 * FullSyncRunnable. Two tasks are equal only when both bounds match, so different slices stay
 * distinct.
 */
package com.calmetra.wmc.contacts.sync;

import com.calmetra.wmc.contacts.PrioritizedTask;

public class FullSyncTask extends PrioritizedTask {

  private AndroidContactsSyncDataSource syncManagerStore;
  private long firstContactId;
  private long lastContactId;

  public FullSyncTask(
      AndroidContactsSyncDataSource syncManagerStore, long firstContactId, long lastContactId) {
    this.syncManagerStore = syncManagerStore;
    this.firstContactId = firstContactId;
    this.lastContactId = lastContactId;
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
    syncManagerStore.createMissingRawContacts(firstContactId, lastContactId);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each long is folded to an int by XOR of its high and low halves. Example: first 5, last 24
    // gives 31*1+5=36, then 31*36+24=1140.
    result = prime * result + (int) (firstContactId ^ (firstContactId >>> 32));
    result = prime * result + (int) (lastContactId ^ (lastContactId >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Stays false for null and for objects of another class.
    boolean result = false;

    if (this == obj) {
      result = true;
    } else if (obj != null) {
      if (getClass() != obj.getClass()) {
        result = false;
      } else {
        FullSyncTask other = (FullSyncTask) obj;
        if (firstContactId != other.firstContactId) {
          result = false;
        } else if (lastContactId != other.lastContactId) {
          result = false;
        } else {
          result = true;
        }
      }
    }

    return result;
  }

  @Override
  public String toString() {
    return "AndroidContactsSyncFullSyncTask [mFirstContactId="
        + firstContactId
        + ", mLastContactId="
        + lastContactId
        + "]";
  }
}
