/*
 * Dialog action that launches a prepared intent from the chat fragment with request code 27 when
 * some activity can handle it. Otherwise it shows a short toast saying the action cannot be
 * started.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.DialogAction;

class IntentAction implements DialogAction
{
    final ChatFragment fragment;
    final Intent intent;

    IntentAction(final ChatFragment fragment, final Intent intent)
    {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void onAction(final DialogFragment dia)
    {
        // Checking first avoids calling startActivityForResult with an intent that nothing
        // resolves, which on Android throws ActivityNotFoundException.
        if (AppUtils.canResolveIntent(intent))
        {
            fragment.startActivityForResult(intent, 27);
        }
        else
        {
            Toast.makeText(fragment.getActivity(), R.string.contacts_action_cannot_be_started, Toast.LENGTH_SHORT).show();
        }
    }
}
