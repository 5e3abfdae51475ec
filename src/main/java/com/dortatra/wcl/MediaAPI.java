/*
 * Provides static audio controls for recording, converting and playing files, plus subscriptions
 * to recording and playing state events. For each event, a HashMap maps every callback to the long
 * id returned by the native subscribe call, guarded by that map's lock. Unsubscribing removes the
 * id and passes it to native code. Recording, conversion and playback preparation each take a
 * one-off callback with the call, separate from these subscriptions.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.util.HashMap;

public class MediaAPI
{
    /**
     * Keyed by callback, so a callback is registered at most once per event kind.
     */
    static private HashMap<EventAudioRecordingCallback, Long> eventAudioRecordingStateSubscriptions = new HashMap<EventAudioRecordingCallback, Long>();
    static private HashMap<EventAudioPlayingCallback, Long> eventAudioPlayingStateSubscriptions = new HashMap<EventAudioPlayingCallback, Long>();

    public static void subscribeEventAudioRecordingState(EventAudioRecordingCallback cb)
    {
        synchronized(eventAudioRecordingStateSubscriptions)
        {
            // The check and the insert share the lock, so a second subscribe of the same callback
            // neither creates a second native subscription nor overwrites the first id.
            if (!eventAudioRecordingStateSubscriptions.containsKey(cb))
            {
                eventAudioRecordingStateSubscriptions.put(cb, jniSubscribeEventAudioRecordingState(cb));
            }
        }
    }

    public static void subscribeEventAudioPlayingState(EventAudioPlayingCallback cb)
    {
        synchronized(eventAudioPlayingStateSubscriptions)
        {
            if (!eventAudioPlayingStateSubscriptions.containsKey(cb))
            {
                eventAudioPlayingStateSubscriptions.put(cb, jniSubscribeEventAudioPlayingState(cb));
            }
        }
    }

    public static void unsubscribeEventAudioRecordingState(EventAudioRecordingCallback cb)
    {
        synchronized(eventAudioRecordingStateSubscriptions)
        {
            Long subscriptionId = eventAudioRecordingStateSubscriptions.remove(cb);
            // A null id means the callback is not subscribed, so nothing is sent to native code.
            if (subscriptionId != null) jniUnsubscribeEventAudioRecordingState(subscriptionId);
        }
    }

    public static void unsubscribeEventAudioPlayingState(EventAudioPlayingCallback cb)
    {
        synchronized(eventAudioPlayingStateSubscriptions)
        {
            Long subscriptionId = eventAudioPlayingStateSubscriptions.remove(cb);
            if (subscriptionId != null) jniUnsubscribeEventAudioPlayingState(subscriptionId);
        }
    }

    private static native long jniSubscribeEventAudioRecordingState(EventAudioRecordingCallback cb);
    private static native void jniUnsubscribeEventAudioRecordingState(long cb);
    private static native long jniSubscribeEventAudioPlayingState(EventAudioPlayingCallback cb);
    private static native void jniUnsubscribeEventAudioPlayingState(long cb);

    public static native void startAudioRecording(AudioRecordingCallback cb, FileStorePath path, MediaDefinitions.AudioFormat format, int maxDurationInSec, int maxFileSizeInKb);
    /**
     * stopAudioRecording takes no arguments, so it acts on whatever recording state the native
     * side holds.
     */
    public static native void stopAudioRecording();
    public static native void convertAudioFile(AudioConvertCallback cb, FileStorePath inPath, FileStorePath outPath, MediaDefinitions.AudioFormat format);

    public static native void prepareAudioPlaying(AudioPlayingCallback cb, FileStorePath path, MediaDefinitions.AudioFormat format);
    public static native void stopAudioPlaying();
    /**
     * startAudioPlaying and setAudioPlayingPos take only a double and no file, so the audio they
     * act on must already be held natively from an earlier call such as prepareAudioPlaying.
     */
    public static native void startAudioPlaying(double in);
    public static native void pauseAudioPlaying();
    public static native void resumeAudioPlaying();
    public static native void setAudioPlayingPos(double in);

    public static native double getAudioPlayingPos();
    public static native double getAudioLength();

    public interface EventAudioRecordingCallback
    {
        public void onEventAudioRecording(MediaDefinitions.RecordingStatus status);
    }

    public interface EventAudioPlayingCallback
    {
        public void onEventAudioPlaying(MediaDefinitions.PlayingStatus status);
    }

    public interface AudioRecordingCallback
    {
        public void onAudioRecordingCallback(MediaDefinitions.RecordingStatus status);
    }

    public interface AudioPlayingCallback
    {
        public void onAudioPlayingCallback(MediaDefinitions.PlayingStatus status);
    }

    public interface AudioConvertCallback
    {
        /**
         * Reports success together with both paths, so one callback instance can serve several
         * conversions and tell them apart.
         */
        public void onAudioConvertCallback(boolean success, FileStorePath from, FileStorePath to);
    }
}
