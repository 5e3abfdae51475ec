/*
 * Coordinates contact syncing: the public schedule methods post runnables to a private
 * single-thread executor, and those runnables create tasks for the shared SyncExecutor. Work that
 * cannot run yet leaves state behind, either the pendingSync flag set by FullSyncRunnable or
 * entries in pendingCapabilities added through addToPendingList. Registration, SyncExecutor idle
 * and charger-connect events replay that state, and a pending full sync takes precedence over
 * pending capability updates. A configuration update requests a full sync. A charger disconnect
 * pulls queued full-sync and capability tasks out of the SyncExecutor and returns the capabilities
 * of the latter to the pending set.
 */
package com.calmetra.wmc.contacts.sync;

import android.annotation.SuppressLint;
import android.os.BatteryManager;

import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.TaskExecutor;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obfuscated.AppModuleManager;

public class ContactSyncManager
    implements SessionAPI.EventRegistrationCallback,
        ConfigurationCache.ConfigurationListener,
        TaskExecutor.IdleListener,
        DeviceUtils.ChargerListener {

  /**
   * One thread runs the runnables in submission order, so their checks and the tasks they queue do
   * not interleave.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * FullSyncRunnable sets this when it defers a full sync and clears it when one starts. The three
   * event handlers check it before pending capabilities.
   */
  boolean pendingSync = false;
  /**
   * Filled from the executor thread and drained from event callbacks, hence a concurrent set.
   * addToPendingList keeps at most one entry per URI username.
   */
  private Set<Capabilities> pendingCapabilities =
      Collections.newSetFromMap(new ConcurrentHashMap<Capabilities, Boolean>());
  AndroidContactsSyncDataSource contactStore;

  public ContactSyncManager() {
    contactStore = new AndroidContactsSyncDataSource();
    ConfigurationCache.INSTANCE.addListener(this);
    SyncExecutor.getInstance().addIdleListener(this);
    SessionAPI.subscribeRegistrationEvent(this);

    // Charger events are subscribed only if the flag is on when the manager is built, while the
    // runnables read the flag again on every run.
    if (AppModuleManager.getInstance()
        .getBooleanArgument("Contacts", "sync_only_when_charging")) {
      DeviceUtils.subscribeChargerEvents(this);
    }
  }

  public void scheduleCleanup() {
    executor.execute(new CleanupRunnable(this));
  }

  /**
   * A full sync is requested only in ALL raw-contacts mode. In any other mode the request is
   * dropped without touching pendingSync.
   */
  public void scheduleFullSync() {
    if (ContactUtils.getRawContactsMode() != ContactListConstants.FilterType.ALL) {
      return;
    }

    executor.execute(new FullSyncRunnable(this));
  }

  public void scheduleDeleteAll() {
    executor.execute(new DeleteAllRunnable(this));
  }

  public void scheduleCapabilitiesUpdate(Collection<Capabilities> capabilities) {
    // Outside JOYN mode the collection is dropped, including sets the event handlers have already
    // removed from pendingCapabilities.
    if (ContactUtils.getRawContactsMode() == ContactListConstants.FilterType.JOYN) {
      executor.execute(new UpdateCapabilitiesRunnable(this, capabilities));
    }
  }

  /**
   * Each incoming entry replaces any pending entry with the same URI username, so the latest
   * capabilities per user win. Example: pending {A(user1), B(user2)} plus [A2(user1)] removes A
   * and adds A2, logging removed=1, added=1, size=2. Each incoming entry scans the whole pending
   * set.
   */
  final void addToPendingList(Collection<Capabilities> capabilities) {
    long timestamp = System.currentTimeMillis();
    int removed = 0;

    for (Capabilities cap : capabilities) {
      Iterator<Capabilities> iterator = pendingCapabilities.iterator();

      while (iterator.hasNext()) {
        Capabilities current = iterator.next();
        // Every entry, incoming or pending, needs a non-null URI and username, because equals is
        // called on them.
        if (cap.getUri().getUsername().equals(current.getUri().getUsername())) {
          iterator.remove();
          removed++;
        }
      }

      pendingCapabilities.add(cap);
    }

    // The start time is reused to hold the elapsed milliseconds for the log line.
    timestamp = System.currentTimeMillis() - timestamp;
    ReportManagerAPI.debug(
        "AndroidContactsSyncManager",
        "addToPendingCapabilitiesList. "
            + removed
            + " capabilities removed; "
            + capabilities.size()
            + " capabilities added; current size="
            + pendingCapabilities.size()
            + "; time spent="
            + timestamp);
  }

  @Override
  public void onConfigurationUpdated(Configuration config, boolean firstTimeConfig) {
    ReportManagerAPI.debug("AndroidContactsSyncManager", "onConfigurationUpdated");
    // Every configuration update requests a full sync, whether or not it is the first.
    scheduleFullSync();
  }

  @Override
  public void onIdle() {
    // Only one kind of pending work is replayed per idle event, so pending capabilities wait for a
    // later event while a sync is pending.
    if (pendingSync) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "onStatusUpdated. Starting a pending sync process");
      scheduleFullSync();
    } else if (!pendingCapabilities.isEmpty()) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager",
          "onStatusUpdated. Executing some pending capabilities updates");
      // The pending set is copied and only the copied entries are removed, so the scheduled
      // runnable works on its own set while new entries collect in the shared one.
      final HashSet<Capabilities> set = new HashSet<>(pendingCapabilities);
      pendingCapabilities.removeAll(set);

      scheduleCapabilitiesUpdate(set);
    }
  }

  @Override
  public void onEventRegistration(
      final Session.SessionState state,
      final Session.SessionRegistrationError error,
      int retryTimeout) {
    // Other registration states are ignored, and pending work stays until registration succeeds.
    if (state == Session.SessionState.REG_STATE_REGISTERED) {
      if (pendingSync) {
        ReportManagerAPI.debug(
            "AndroidContactsSyncManager", "onEventRegistration. Starting a pending sync process");
        scheduleFullSync();

      } else if (!pendingCapabilities.isEmpty()) {
        ReportManagerAPI.debug(
            "AndroidContactsSyncManager",
            "onEventRegistration. Executing some pending capabilities updates");
        final HashSet<Capabilities> set = new HashSet<>(pendingCapabilities);
        pendingCapabilities.removeAll(set);
        scheduleCapabilitiesUpdate(set);
      }
    }
  }

  @SuppressLint("NewApi")
  @Override
  public void onChargerStateChanged(int chargerStatus) {
    // Any other plugged state, including unplugged, is handled as a disconnect.
    if (chargerStatus == BatteryManager.BATTERY_PLUGGED_AC
        || chargerStatus == BatteryManager.BATTERY_PLUGGED_USB
        || chargerStatus == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
      // Charger was connected
      if (pendingSync) {
        ReportManagerAPI.debug(
            "AndroidContactsSyncManager", "onChargerStateChanged. Starting a pending sync process");
        scheduleFullSync();

      } else if (!pendingCapabilities.isEmpty()) {
        ReportManagerAPI.debug(
            "AndroidContactsSyncManager",
            "onChargerStateChanged. Executing some pending capabilities updates");
        final HashSet<Capabilities> set = new HashSet<>(pendingCapabilities);
        pendingCapabilities.removeAll(set);
        scheduleCapabilitiesUpdate(set);
      }

    } else {
      // Charger was disconnected
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager",
          "onChargerStateChanged. Charger was disconnected. Removing any future sync requests");
      // Removed full-sync slices are not recorded here. pendingSync is left as it is, and only
      // capability work is put back below.
      SyncExecutor.getInstance().removeQueued(FullSyncTask.class);

      List<UpdateCapabilitiesTask> removedTasks = new ArrayList<>();
      // Queued capability tasks are moved into removedTasks instead of being discarded, so their
      // data can be kept as pending.
      SyncExecutor.getInstance().drainQueuedTo(UpdateCapabilitiesTask.class, removedTasks);
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager",
          "onChargerStateChanged. Charger was disconnected. "
              + removedTasks.size()
              + " capabilities tasks removed");

      for (UpdateCapabilitiesTask task : removedTasks) {
        Collection<Capabilities> capabilities = task.getCapabilities();
        // Tasks with a null or empty collection add nothing to the pending set.
        if (capabilities != null && !capabilities.isEmpty()) {
          addToPendingList(capabilities);
        }
      }
    }
  }
}
