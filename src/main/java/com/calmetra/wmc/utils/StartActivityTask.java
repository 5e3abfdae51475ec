/*
 * Runnable that launches a prepared intent. When a fragment is given, it starts the intent through
 * that fragment with request code 27; otherwise it starts it from the activity. A null intent does
 * nothing, and when no app can handle the intent, a short error toast is shown.
 */
package com.calmetra.wmc.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ui.ChatFragment;

final class StartActivityTask implements Runnable {

    final Intent intent;

    // The Activity in which we will call startActivity method
    final FragmentActivity activity;

    // The fragment that starts the activity, may be null
    final ChatFragment callback;

    StartActivityTask(Intent intent, ChatFragment callback, FragmentActivity activity) {
        this.intent = intent;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (intent != null) {
                if (callback != null) {
                    // Going through the fragment sends the result back to that fragment's
                    // onActivityResult with request code 27.
                    callback.startActivityForResult(intent, 27);
                }
                else {
                    activity.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.chat_open_file_error, Toast.LENGTH_SHORT)
                    .show();
        }

    }

}
