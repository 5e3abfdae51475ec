/*
 * Decides on the manager's executor thread whether a full sync can start now. Missing
 * configuration drops the request. No connection, a busy SyncExecutor, or a required charger that
 * is absent each set pendingSync so an event handler retries later. When allowed, it clears the
 * flag, requests a cleanup, and splits the sorted ids of contacts with phone numbers into slices
 * of up to 20. Each slice is queued as a FullSyncTask bounded by its first and last id.
 */
package com.calmetra.wmc.contacts.sync;

import android.annotation.SuppressLint;
import android.os.BatteryManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import obfuscated.AppModuleManager;

class FullSyncRunnable implements Runnable {

  final ContactSyncManager manager;

  FullSyncRunnable(ContactSyncManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    ReportManagerAPI.debug("AndroidContactsSyncManager", "fullSync");

    // This check alone leaves pendingSync unset, because the manager's configuration listener
    // requests a full sync when configuration arrives.
    if (!ConfigurationCache.INSTANCE.hasConfiguration()) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "Configuration is not ready. Discarding request...");
      return;
    }

    if (!ControlManager.getInstance().isConnected()) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "User is not registered. Discarding request...");
      manager.pendingSync = true;
      return;
    }

    // A full sync is never queued on top of running sync work. The flag makes onIdle replay it
    // once the executor drains.
    if (!SyncExecutor.getInstance().isIdle()) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "Contacts sync executor is running. Discarding request...");
      manager.pendingSync = true;
      return;
    }

    boolean syncOnlyWhenCharging =
        AppModuleManager.getInstance()
            .getBooleanArgument("Contacts", "sync_only_when_charging");
    @SuppressLint("NewApi")
    boolean isCharging =
        DeviceUtils.getPluggedState() == BatteryManager.BATTERY_PLUGGED_AC
            || DeviceUtils.getPluggedState() == BatteryManager.BATTERY_PLUGGED_USB
            || DeviceUtils.getPluggedState() == BatteryManager.BATTERY_PLUGGED_WIRELESS;

    ReportManagerAPI.debug(
        "AndroidContactsSyncManager",
        "Contact sync | syncOnlyWhenCharging=" + syncOnlyWhenCharging + " | Charger status=" + DeviceUtils.getPluggedState());
    if (syncOnlyWhenCharging && !isCharging) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "Device is not charging. Discarding request...");
      manager.pendingSync = true;
      return;
    }

    manager.pendingSync = false;
    // This posts to the manager's executor, which is the thread running this method, so the
    // cleanup task reaches the SyncExecutor after the slices queued below.
    manager.scheduleCleanup();

    Set<Long> set = manager.contactStore.getContactIdsWithPhoneNumber();
    List<Long> list = new ArrayList<>(set);
    // Sorting makes each slice a contiguous id run, so its first and last ids are enough to bound
    // it.
    Collections.sort(list);
    int flushSize = 20;
    // Example with 45 ids: slices cover indexes 0–19, 20–39 and 40–44, because 45 > 60 is false on
    // the last pass. An empty set queues no tasks.
    for (int i = 0; i < list.size(); i += flushSize) {
      // This first value is overwritten by both branches below.
      int lastIndex = i + flushSize - 1;
      if (list.size() > i + flushSize) {
        lastIndex = i + flushSize - 1;
      } else {
        lastIndex = list.size() - 1;
      }
      long firstContactId = list.get(i);
      long lastContactId = list.get(lastIndex);
      FullSyncTask task = new FullSyncTask(manager.contactStore, firstContactId, lastContactId);
      SyncExecutor.getInstance().execute(task);
    }
  }
}
