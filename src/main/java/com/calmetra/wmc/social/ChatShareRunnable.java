/*
 * Holds an activity, a recipient URI and message text. When run, it posts a ChatShareStartRunnable
 * to the UI thread, but only if the activity is still present and not finishing.
 */
package com.calmetra.wmc.social;

import android.app.Activity;

import com.dortatra.wcl.URI;

final class ChatShareRunnable implements Runnable {
        final Activity activity;
        final URI uri;
        final String searchText;
    
        ChatShareRunnable(Activity activity, URI uri, String searchText) {
            this.activity = activity;
            this.uri = uri;
            this.searchText = searchText;
        }
    
        public void run() {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new ChatShareStartRunnable(this));
            }
        }
}
