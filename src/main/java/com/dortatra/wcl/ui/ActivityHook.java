/*
 * Tracks whether the app is in the foreground or background from onPause and onResume calls. It
 * tells PlatformService only when that state actually changes. Once enableEvents has run, it also
 * forwards each pause or resume to the SMS, MMS and call-sync modules.
 */
package com.dortatra.wcl.ui;

import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.sdk.sms.SMSModule;
import com.dortatra.wcl.sdk.sync.CallSyncManager;

public class ActivityHook {

	private static final Object sLocker = new Object();
	// 0: unknown, 1: background, 2: foreground
	private static int sAppState = 0;
	private static boolean sEnableEvents = false;

	public static void onPause() {
		boolean changed = false;
		// The check and update happen together under sLocker, so only one concurrent caller sees
		// the change; the PlatformService notification runs outside the lock.
		synchronized (sLocker) {
			if (sAppState != PlatformService.APPSTATE_BACKGROUND) {
				sAppState = PlatformService.APPSTATE_BACKGROUND;
				changed = true;
			}
		}
		if (changed) {
			PlatformService.getInstance().appStateChanged(PlatformService.APPSTATE_BACKGROUND);
		}
		// These module callbacks fire on every call, even a repeated pause, whether or not the
		// state changed.
		if (sEnableEvents) {
			SMSModule.onLeaveForeground();
			MmsModule.onLeaveForeground();
			CallSyncManager.onLeaveForeground();
		}
	}

	public static void onResume() {
		boolean changed = false;
		synchronized (sLocker) {
			if (sAppState != PlatformService.APPSTATE_FOREGROUND) {
				sAppState = PlatformService.APPSTATE_FOREGROUND;
				changed = true;
			}
		}
		if (changed) {
			PlatformService.getInstance().appStateChanged(PlatformService.APPSTATE_FOREGROUND);
		}
		if (sEnableEvents) {
			SMSModule.onEnterForeground();
			MmsModule.onEnterForeground();
			CallSyncManager.onEnterForeground();
		}
	}

	/**
	 * Enables events dispatching
	 */
	public static void enableEvents() {
		sEnableEvents = true;
	}
}
