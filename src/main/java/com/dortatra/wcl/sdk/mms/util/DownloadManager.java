package com.dortatra.wcl.sdk.mms.util;

import android.content.Context;

/**
 * Process-wide holder of the context MMS downloads run in; made once by {@link #init}.
 */
public final class DownloadManager {
	private static DownloadManager sInstance;

	private final Context mContext;

	private DownloadManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void init(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManager(context);
		}
	}

	public static synchronized DownloadManager getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("DownloadManager.init was not called");
		}
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}
}
