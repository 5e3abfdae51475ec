/*
 * Plays a short in-chat sound when a new, not yet displayed item arrives in the one chat whose URI
 * is given at construction. subscribeEvents registers filtered listeners for messages, group
 * messages, file transfers and locations on that URI and loads the sound, so it must run before
 * any sound can play. unsubscribeEvents and releaseSoundPool undo these two steps separately. Most
 * handlers keep only incoming, undisplayed items; the file and location handlers then pick group
 * or one-to-one playback from the chat URI. Group playback happens only while ChatManager has not
 * yet marked the chat as notified.
 */
package obfuscated;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.FileTypes;

/**
 * This class is responsible to notify through sound when an event happens in the chats
 */
@SuppressWarnings("WeakerAccess")
public class ChatNotificationController implements ChatAPI.EventMessageAddedCallback, ChatAPI.EventMessageUpdatedCallback,
        GroupChatAPI.EventGroupChatMessageAddedCallback, FileTransferAPI.EventFileTransferIncomingCallback,
        FileTransferAPI.EventFileTransferStateChangedCallback, GeolocationAPI.EventIncomingLocationCallback {

    /**
     * Created in loadSound only when the sound preferences allow it; otherwise it stays null, and
     * the play methods check for that.
     */
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load; it stays 0 until loadSound creates the pool.
     */
    private int soundId = 0;
    /**
     * URI that every subscription filters on; it is also the key for the group chat played-once
     * flag in ChatManager.
     */
    private URI chatUri;

    public ChatNotificationController(URI chatUri) {
        ReportManagerAPI.debug("TokTokController", "start chat notification controller");
        this.chatUri = chatUri;
    }

    /**
     * Preferences are read only at subscription time: if sound was off then, no pool exists and
     * nothing plays later until subscribeEvents runs again.
     */
    public void subscribeEvents() {
        ChatAPI.subscribeFilteredEventMessageAdded(this, chatUri);
        ChatAPI.subscribeFilteredEventMessageUpdated(this, chatUri);
        GroupChatAPI.subscribeFilteredEventGroupChatMessageAdded(this, chatUri);
        FileTransferAPI.subscribeFilteredIncomingFileTransferEvent(this, chatUri);
        FileTransferAPI.subscribeFilteredFileTransferStateChangedEvent(this, chatUri);
        GeolocationAPI.subscribeIncomingLocationEventByURI(this, 1, chatUri);
        loadSound();
    }

    /**
     * Does not touch the sound pool; releaseSoundPool must be called separately.
     */
    public void unsubscribeEvents() {
        ChatAPI.unsubscribeFilteredEventMessageAdded(this);
        ChatAPI.unsubscribeFilteredEventMessageUpdated(this);
        GroupChatAPI.unsubscribeFilteredEventGroupChatMessageAdded(this);
        FileTransferAPI.unsubscribeFilteredIncomingFileTransferEvent(this);
        FileTransferAPI.unsubscribeFilteredFileTransferStateChangedEvent(this);
        GeolocationAPI.unsubscribeIncomingLocationEventByURI(this);
    }

    /**
     * The field is left set after release, so a later loadSound on this instance skips creating a
     * new pool.
     */
    public void releaseSoundPool() {
        if (this.soundPool != null) {
            this.soundPool.release();
        }
    }

    private void loadSound() {
        // Both the global and the in-chat sound preferences must be on; the null check keeps
        // repeated subscribeEvents calls from loading the sample twice.
        if (soundPool == null &&
                AppPreferences.isNotificationPlaySound() &&
                AppPreferences.isNotificationInChatPlaySound()) {
            soundPool = createSoundPool();
            // SoundPool loads asynchronously, so a play call made before loading finishes may
            // produce no sound.
            soundId = soundPool.load(WmcApplication.getContext(), R.raw.in_chat, 1);
        }
    }

    @SuppressLint("InlinedApi")
    private SoundPool createSoundPool() {
        SoundPool soundPool;
        // SoundPool.Builder and AudioAttributes exist only from Lollipop (API 21); older devices
        // use the constructor with one stream on the DTMF stream type.
        if (CompatUtils.isSdkAtLeast(android.os.Build.VERSION_CODES.LOLLIPOP)) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_DTMF, 0);
        }
        return soundPool;
    }

    private void playIncomingSound() {
        // Also requires the foreground notification preference, which is read on every call,
        // unlike loadSound, which reads its preferences once.
        if (AppPreferences.isNotificationForeground() &&
                AppPreferences.isNotificationPlaySound() &&
                soundPool != null &&
                AppPreferences.isNotificationInChatPlaySound()) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "TokTokController", "play in chat notification");
            // Full volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    private void playGroupChatSound() {
        if (AppPreferences.isNotificationForeground() &&
                AppPreferences.isNotificationPlaySound() &&
                soundPool != null &&
                AppPreferences.isNotificationInChatPlaySound()) {
            // The flag is set before play, so a group chat sounds only once while the flag holds,
            // even if that play emits nothing.
            if (!ChatManager.getInstance().hasPlayedNotification(chatUri)) {
                ChatManager.getInstance().setPlayedNotification(chatUri);
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "TokTokController", "play in group chat notification");
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        }
    }

    @Override
    public void onEventMessageAdded(ChatMessage message) {
        // Only incoming messages that are not yet displayed trigger the sound.
        if (message.getIncoming()) {
            if (!message.getDisplayed()) {
                playIncomingSound();
            }
        }
    }

    @Override
    public void onEventMessageUpdated(ChatMessage message) {
        // Unlike the other handlers, this one reacts to outgoing messages: a sent message that
        // reaches the timeout state plays the incoming sound.
        if (!message.getIncoming()) {
            if (message.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT) {
                playIncomingSound();
            }
        }
    }

    @Override
    public void onEventGroupChatMessageAdded(URI chatUri, GroupChatMessage message) {
        if (message.getIncoming()) {
            if (!message.getDisplayed()) {
                playGroupChatSound();
            }
        }
    }

    @Override
    public void onEventIncomingFileTransfer(FileTransferInfo info, int arg1) {
        // Transfer and location events can come from either chat type, so the chat URI decides
        // between group and one-to-one playback.
        if (info.isIncoming()) {
            if (!info.isDisplayed()) {
                if (GroupChatUtils.isGroupChatURI(this.chatUri)) {
                    playGroupChatSound();
                } else {
                    playIncomingSound();
                }
            }
        }
    }

    @Override
    public void onEventFileTransferStateChanged(FileTransferInfo info) {
        if (info.isIncoming()) {
            if (!info.isDisplayed()) {
                // Play sound to sticker message
                if (FileTypes.isSticker(info.getFileType())) {
                    if (GroupChatUtils.isGroupChatURI(this.chatUri)) {
                        playGroupChatSound();
                    } else {
                        playIncomingSound();
                    }
                }
            }
        }
    }

    @Override
    public void onEventIncomingLocation(int arg, Location location, int arg2) {
        // Location events follow the same incoming, undisplayed and chat-type rules as file
        // transfers.
        if (location.isIncoming()) {
            if (!location.isDisplayed()) {
                if (GroupChatUtils.isGroupChatURI(this.chatUri)) {
                    playGroupChatSound();
                } else {
                    playIncomingSound();
                }
            }
        }
    }
}
