package com.dortatra.wcl.sdk.mms.util;

import android.content.Context;

/**
 * Process-wide holder of the context MMS sends are paced in; made once by {@link #init}.
 */
public final class RateController {
	private static RateController sInstance;

	private final Context mContext;

	private RateController(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void init(Context context) {
		if (sInstance == null) {
			sInstance = new RateController(context);
		}
	}

	public static synchronized RateController getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("RateController.init was not called");
		}
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}
}
