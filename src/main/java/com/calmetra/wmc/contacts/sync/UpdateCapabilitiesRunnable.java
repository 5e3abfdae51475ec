/*
 * Turns a capabilities collection into an UpdateCapabilitiesTask on the SyncExecutor, or parks it.
 * Missing configuration, no connection, or a required charger that is absent each return the
 * capabilities to the manager through addToPendingList. An idle, registration or charger-connect
 * event then replays them.
 */
package com.calmetra.wmc.contacts.sync;

import android.annotation.SuppressLint;
import android.os.BatteryManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.Collection;

import obfuscated.AppModuleManager;

class UpdateCapabilitiesRunnable implements Runnable {

  final ContactSyncManager manager;
  /**
   * A raw collection, passed unchecked to addToPendingList and the task, so every element must be
   * a Capabilities.
   */
  final Collection capabilities;

  UpdateCapabilitiesRunnable(ContactSyncManager manager, Collection capabilities) {
    this.manager = manager;
    this.capabilities = capabilities;
  }

  @SuppressLint("NewApi")
  @Override
  @SuppressWarnings("unchecked")
  public void run() {
    ReportManagerAPI.debug(
        "AndroidContactsSyncManager",
        "updateCapabilities. capabilitiesSet=" + capabilities.size());

    // Unlike FullSyncRunnable, missing configuration keeps this work pending instead of dropping
    // it.
    if (!ConfigurationCache.INSTANCE.hasConfiguration()) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "Configuration is not ready. Discarding request...");
      manager.addToPendingList(capabilities);
      return;
    }

    if (!ControlManager.getInstance().isConnected()) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "User is not registered. Discarding request...");
      manager.addToPendingList(capabilities);
      return;
    }

    boolean syncOnlyWhenCharging =
        AppModuleManager.getInstance()
            .getBooleanArgument("Contacts", "sync_only_when_charging");
    // This is the charging test from FullSyncRunnable, negated: an AC, USB or wireless state lets
    // the update through.
    if (syncOnlyWhenCharging
        && DeviceUtils.getPluggedState() != BatteryManager.BATTERY_PLUGGED_AC
        && DeviceUtils.getPluggedState() != BatteryManager.BATTERY_PLUGGED_USB
        && DeviceUtils.getPluggedState() != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
      ReportManagerAPI.debug(
          "AndroidContactsSyncManager", "Device is not charging. Discarding request...");
      manager.addToPendingList(capabilities);
      return;
    }

    UpdateCapabilitiesTask task = new UpdateCapabilitiesTask(manager.contactStore, capabilities);
    SyncExecutor.getInstance().execute(task);
  }
}
