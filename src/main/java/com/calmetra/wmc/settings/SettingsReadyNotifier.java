/*
 * Runs as the task that addItems queues on the single-thread executor. It registers all bindings,
 * marks the manager ready, then calls each listener with true.
 */
package com.calmetra.wmc.settings;

class SettingsReadyNotifier implements Runnable {

	final SettingsManagerImpl settingsManager;

	SettingsReadyNotifier(SettingsManagerImpl settingsManager) {
		this.settingsManager = settingsManager;
	}

	@Override
	public void run() {

		// Configure settings
		SettingsBindings.registerAll();

		settingsManager.ready = true;

		for (SettingsManager.SettingsListener listener : settingsManager.listeners) {
			listener.onSettingsStateChanged(true);
		}
	}
}
