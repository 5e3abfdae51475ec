package com.calmetra.wmc.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.Build;
import android.view.KeyEvent;

import com.calmetra.wmc.WmcApplication;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the wired headset: tells its listeners when one is plugged in or out, and when its
 * button is pressed while media button monitoring is on.
 */
public class HeadsetWiredController
{
    private static final String TAG = "HeadsetWiredController";

    /**
     * Listener of the wired headset
     */
    public interface HeadsetStateListener
    {
        /** A headset was plugged in or out */
        void onHeadsetStateChanged();

        /** The headset button was pressed */
        void onMediaButtonPressed();
    }

    private final List<HeadsetStateListener> listeners = new CopyOnWriteArrayList<HeadsetStateListener>();

    private boolean headsetConnected;

    private MediaSession mediaSession;

    public HeadsetWiredController()
    {
        Context context = WmcApplication.getContext();
        headsetConnected = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                boolean connected = intent.getIntExtra("state", 0) == 1;
                if (connected != headsetConnected)
                {
                    headsetConnected = connected;
                    ReportManagerAPI.debug(TAG, "Wired headset connected=" + connected);
                    for (HeadsetStateListener listener : listeners)
                    {
                        listener.onHeadsetStateChanged();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // a broadcast of the system: no other application sends it
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(receiver, filter);
        }
    }

    public void addListener(HeadsetStateListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(HeadsetStateListener listener)
    {
        listeners.remove(listener);
    }

    public boolean isHeadsetConnected()
    {
        return headsetConnected;
    }

    /**
     * Starts receiving the headset button presses.
     */
    public void registerMediaButton(Activity activity)
    {
        unregisterMediaButton();
        mediaSession = new MediaSession(activity.getApplicationContext(), TAG);
        mediaSession.setCallback(new MediaSession.Callback()
        {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent)
            {
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null && event.getAction() == KeyEvent.ACTION_UP
                        && (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                                || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
                {
                    for (HeadsetStateListener listener : listeners)
                    {
                        listener.onMediaButtonPressed();
                    }
                    return true;
                }
                return super.onMediaButtonEvent(mediaButtonIntent);
            }
        });
        mediaSession.setActive(true);
    }

    /**
     * Stops receiving the headset button presses.
     */
    public void unregisterMediaButton()
    {
        if (mediaSession != null)
        {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
    }
}
