/*
 * Keeps per-peer MuteNotification entries in memory, loaded once from a JSON array in
 * AppPreferences at construction, and rewrites the whole array to preferences after each change.
 * addOrUpdate replaces the first entry whose peer equals the new one or appends it, and remove
 * deletes the first such entry. isMuted reports whether a matching entry is still inside its mute
 * period. The writers synchronize on the instance; isMuted reads without the lock.
 */
package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuteManagerImpl implements MuteManager {

    /**
     * Entries with a null or empty peer never match any lookup, so they are kept and saved but
     * can't be updated or removed.
     */
    private ArrayList<MuteNotification> mutes = new ArrayList<>();

    public MuteManagerImpl() {
        super();
        // A null preference leaves the list empty; a JSONException stops loading at the bad
        // element, keeping the entries read before it and losing the rest.
        String stored = AppPreferences.getMutedGroupChats();
        if (stored != null) {
            try {
                JSONArray mutesJson = new JSONArray(stored);
                int length = mutesJson.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = mutesJson.getJSONObject(i);
                    MuteNotification mute = new MuteNotification(json);
                    mutes.add(mute);
                }
            } catch (JSONException e) {
                ReportManagerAPI.error("GroupChatMuteNotificationManagerImpl", "error parsing stored muted groupchats: " + e);
            }
        }
    }


    /**
     * Synchronized with remove so list edits and saves from different threads don't interleave.
     * Example: with entries for A then B, a new notification for B replaces B in place, keeping
     * the order A, B, and saves once.
     */
    @Override
    public synchronized void addOrUpdate(MuteNotification mute) {
        if (mute != null) {
            if (mutes != null) {
                ReportManagerAPI.debug("GroupChatMuteNotificationManagerImpl", "update muted groupchat for peer: " + mute.getPeer());
                boolean updated = false;
                for (ListIterator<MuteNotification> iterator = mutes.listIterator(); iterator.hasNext(); ) {
                    MuteNotification item = iterator.next();
                    // Both peers must be non-empty to match, so a notification with an empty or
                    // null peer never replaces anything and is appended on every call.
                    if (item != null && !TextUtils.isEmpty(item.getPeer()) && !TextUtils.isEmpty(mute.getPeer()) && item.getPeer().equals(mute.getPeer())) {
                        //replace current mute notification with the updated one
                        iterator.set(mute);
                        updated = true;
                        save();
                        ReportManagerAPI.debug("GroupChatMuteNotificationManagerImpl", "groupchat update for peer: " + mute.getPeer());
                        break;
                    }
                }
                if (!updated) {
                    ReportManagerAPI.debug("GroupChatMuteNotificationManagerImpl", "created new entrie for peer: " + mute.getPeer());
                    mutes.add(mute);
                    save();
                }
            } else {
                ReportManagerAPI.error("GroupChatMuteNotificationManagerImpl", "null groupchat mute notification list");
            }
        } else {
            ReportManagerAPI.error("GroupChatMuteNotificationManagerImpl", "null groupchat mute notification");
        }
    }

    /**
     * The loop continues past a matching entry whose period has ended, so a later duplicate for
     * the same peer can still report true; expired entries are never removed here and stay in
     * storage.
     */
    @Override
    public boolean isMuted(String peer) {
        if (peer != null) {
            if (mutes != null) {

                ReportManagerAPI.debug("GroupChatMuteNotificationManagerImpl", "check if " + peer + " is muted");
                for (ListIterator<MuteNotification> iterator = mutes.listIterator(); iterator.hasNext(); ) {
                    MuteNotification item = iterator.next();
                    if (item != null && !TextUtils.isEmpty(item.getPeer()) && !TextUtils.isEmpty(peer) && item.getPeer().equals(peer) && item.isMuted()) {
                        ReportManagerAPI.debug("GroupChatMuteNotificationManagerImpl", "groupchat for peer " + peer + " is muted");
                        return true;
                    }
                }

                return false;

            } else {
                ReportManagerAPI.error("GroupChatMuteNotificationManagerImpl", "null groupchat mute notification list");
            }
        } else {
            ReportManagerAPI.error("GroupChatMuteNotificationManagerImpl", "null groupchat mute notification");
        }

        return false;
    }

    /**
     * Deletes only the first entry with an equal non-empty peer, then saves; a null or empty peer,
     * or no match, returns false without touching storage.
     */
    @Override
    public synchronized boolean remove(String peer) {
        if (peer != null) {
            if (mutes != null) {
                ReportManagerAPI.debug("GroupChatMuteNotificationManagerImpl", "delete " + peer + " from muted groupchats");
                for (ListIterator<MuteNotification> iterator = mutes.listIterator(); iterator.hasNext(); ) {
                    MuteNotification item = iterator.next();
                    if (item != null && !TextUtils.isEmpty(item.getPeer()) && !TextUtils.isEmpty(peer) && item.getPeer().equals(peer)) {
                        //Remove notification
                        iterator.remove();
                        save();
                        ReportManagerAPI.debug("GroupChatMuteNotificationManagerImpl", peer + " deleted from muted groupchats");
                        return true;
                    }
                }

                return false;

            } else {
                ReportManagerAPI.error("GroupChatMuteNotificationManagerImpl", "null groupchat mute notification list");
            }
        } else {
            ReportManagerAPI.error("GroupChatMuteNotificationManagerImpl", "null groupchat mute notification");
        }

        return false;

    }

    /**
     * Rewrites the full stored array from the list each time, so storage mirrors the in-memory
     * order after every change.
     */
    private void save() {
        if (mutes != null) {
            JSONArray mutesJson = new JSONArray();
            for (MuteNotification notification : mutes) {
                mutesJson.put(notification.toJson());
            }
            AppPreferences.setMutedGroupChats(mutesJson.toString());
        }
    }

}
