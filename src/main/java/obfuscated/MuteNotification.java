package obfuscated;

import android.text.format.DateFormat;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MuteNotification {

    private String peer;
    private long timestamp;
    private long muteDuration;
    private boolean forever;

    /**
     * Predefined mute duration values
     */
    public enum Duration {
        ONE_HOUR(1L), NEXT_DAY(8L), FOREVER(Long.MAX_VALUE);

        long hourOfDay;

        Duration(long hourOfDay) {
            this.hourOfDay = hourOfDay;
        }

        /**
         * Returns a time formated as hh:mm according with the system's setting, representing the time
         * of this Duration
         *
         * @return the formated time
         */
        public String formatTime() {

            Calendar c = Calendar.getInstance();
            c.setTime(new Date(System.currentTimeMillis()));
            c.set(Calendar.HOUR_OF_DAY, (int) hourOfDay);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            return (DateFormat.is24HourFormat(WmcApplication.getContext()) ? new SimpleDateFormat("HH:mm", Locale.getDefault()) : new SimpleDateFormat("hh:mm a", Locale.getDefault())).format(c.getTime());
        }
    }

    /**
     * Creates an instance with the specified information
     *
     * @param peer     Peer whose mute notifications are managed by this instance.
     * @param duration Mute period
     */
    public MuteNotification(String peer, Duration duration) {
        this.peer = peer;
        timestamp = System.currentTimeMillis();
        switch (duration) {
            case ONE_HOUR: {
                muteDuration = 3_600_000;
                break;
            }
            case NEXT_DAY: {
                // mute until the next time this hour of day is reached
                Date current = new Date(System.currentTimeMillis());
                Date currentDate = new Date(System.currentTimeMillis());
                Calendar muteDate = Calendar.getInstance();
                muteDate.setTime(currentDate);
                muteDate.set(Calendar.HOUR_OF_DAY, (int) Duration.NEXT_DAY.hourOfDay);
                muteDate.set(Calendar.MINUTE, 0);
                muteDate.set(Calendar.SECOND, 0);
                Date muteTime = muteDate.getTime();

                if (current.getTime() > muteTime.getTime()) {
                    muteDate.set(Calendar.DATE, muteDate.get(Calendar.DATE) + 1);
                    muteDuration = muteDate.getTime().getTime() - System.currentTimeMillis();
                } else {
                    muteDuration = muteTime.getTime() - System.currentTimeMillis();
                }
                break;
            }
            case FOREVER: {
                muteDuration = Long.MAX_VALUE;
                break;
            }
        }
        ReportManagerAPI.debug("GroupChatMuteNotification", "set mute time to: " + new Date(muteDuration + timestamp));
        forever = muteDuration == Long.MAX_VALUE;
    }

    /**
     * Creates an instance from a JSONObject
     *
     * @param json JSONObject containing the necessary values.
     */
    public MuteNotification(JSONObject json) {
        if (json != null) {
            try {
                peer = json.getString("peer");
                timestamp = json.getLong("timestamp");
                muteDuration = json.getLong("muteduration");
                forever = json.getBoolean("forever");
            } catch (JSONException e) {
                ReportManagerAPI.error("GroupChatMuteNotification", "error creating object from JSON", e);
            }
        } else {
            peer = null;
            timestamp = 0;
            muteDuration = 0;
            ReportManagerAPI.error("GroupChatMuteNotification", "error creating object from JSON");
        }
    }

    /**
     * Gets the peer the this notification is associated with.
     *
     * @return the peer.
     */
    public String getPeer() {
        return peer;
    }

    /**
     * Verifies if this notification is muted
     *
     * @return {@code true} if this notification is muted.
     */
    public boolean isMuted() {
        return ((timestamp + muteDuration) > System.currentTimeMillis()) || forever;
    }

    /**
     * Returns a json representation of this notification.
     *
     * @return A JSONObject containing this notification information.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("peer", peer);
            json.put("timestamp", timestamp);
            json.put("muteduration", muteDuration);
            json.put("forever", forever);
        } catch (JSONException e) {
            ReportManagerAPI.error("GroupChatMuteNotification", "error creating json object", e);
        }

        return json;
    }

}
