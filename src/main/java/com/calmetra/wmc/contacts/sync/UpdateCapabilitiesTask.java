/*
 * Applies capability changes to RCS raw contacts: numbers whose capabilities report RCS disabled
 * are deleted, and the rest are synced keyed by international number. Before applying them, it
 * drains every other queued UpdateCapabilitiesTask from the SyncExecutor and merges their
 * capabilities into this batch, so one run covers them all. Equality and hash come from the
 * capabilities collection, which the SyncExecutor uses to skip duplicate submissions.
 */
package com.calmetra.wmc.contacts.sync;

import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.PrioritizedTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateCapabilitiesTask extends PrioritizedTask {

  private AndroidContactsSyncDataSource contactStore;
  private Collection<Capabilities> capabilities;

  public UpdateCapabilitiesTask(
      AndroidContactsSyncDataSource contactStore, Collection<Capabilities> capabilities) {
    this.contactStore = contactStore;
    this.capabilities = capabilities;
  }

  public Collection<Capabilities> getCapabilities() {
    return capabilities;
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
    // If the executor reports idle here, the task returns without work and its capabilities are
    // not put back anywhere.
    if (SyncExecutor.getInstance().isIdle()) {
      return;
    }

    Set<UpdateCapabilitiesTask> removedTasks = new HashSet<>();
    // Drained tasks never run themselves, so their capabilities are handled only by the loop
    // below.
    SyncExecutor.getInstance().drainQueuedTo(UpdateCapabilitiesTask.class, removedTasks);
    List<String> rcsRawContactNumbersToRemove = new ArrayList<>();
    Map<String, Capabilities> rcsRawContactNumbersToUpdate = new HashMap<>();

    // This task's own entries are processed first. For the same number, a later enabled entry
    // overwrites an earlier one in the map, and a disabled one is appended to the removal list.
    // One number can therefore land in both the list and the map.
    if (capabilities != null) {
      for (Capabilities cap : capabilities) {
        String number = ChatUtils.getInternationalNumber(cap.getUri());
        if (!cap.isRcseEnabled()) {
          rcsRawContactNumbersToRemove.add(number);
        } else {
          rcsRawContactNumbersToUpdate.put(number, cap);
        }
      }
    }

    // removedTasks is a HashSet, so its iteration order decides which drained entry wins for a
    // repeated number.
    for (UpdateCapabilitiesTask task : removedTasks) {
      Collection<Capabilities> capabilities = task.getCapabilities();

      if (capabilities != null) {
        for (Capabilities cap : capabilities) {
          String number = ChatUtils.getInternationalNumber(cap.getUri());
          if (!cap.isRcseEnabled()) {
            rcsRawContactNumbersToRemove.add(number);
          } else {
            rcsRawContactNumbersToUpdate.put(number, cap);
          }
        }
      }
    }

    // Deletions are sent before updates, both in a single call each.
    if (!rcsRawContactNumbersToRemove.isEmpty()) {
      String[] numbersToRemove =
          rcsRawContactNumbersToRemove.toArray(
              new String[rcsRawContactNumbersToRemove.size()]);
      contactStore.deleteRcsRawContacts(numbersToRemove);
    }

    if (!rcsRawContactNumbersToUpdate.isEmpty()) {
      contactStore.syncCapabilities(rcsRawContactNumbersToUpdate);
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Starting at true makes two tasks that both have null collections equal.
    boolean result = true;

    if (this == obj) {
      result = true;
    } else if (obj == null || getClass() != obj.getClass()) {
      result = false;
    } else {
      UpdateCapabilitiesTask other = (UpdateCapabilitiesTask) obj;
      if (capabilities != null) {
        result = capabilities.equals(other.capabilities);
      } else if (other.capabilities != null) {
        result = false;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    // Uses the same collection as equals, so equal tasks share a hash and null maps to 0.
    return capabilities != null ? capabilities.hashCode() : 0;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (capabilities != null) {
      for (Capabilities cap : capabilities) {
        // Usernames are appended with no separator, for example "user1user2".
        String template = cap.getUri() != null ? cap.getUri().getUsername() : "null";
        builder.append(template);
      }
    }
    return "AndroidContactsSyncUpdateCapabilitiesTask [numbers=" + builder + "]";
  }
}
