package com.calmetra.wmc.notifications;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

/**
 * Base notification
 */
public abstract class BaseNotification {

    private int uniqueId;
    private NotificationType type;

    private int smallIconId;

    private Bitmap bigIcon;
    private Bitmap bigPictureStyle;
    private String title;

    private String text;
    /**
     * Subtext, history and progress have no getters; within this class they are read only by
     * toString.
     */
    private String subtext;

    private SpannableStringBuilder history;

    private String ticker;

    private int number;
    private int progress;

    private long timeStamp;
    private Intent intent;

    /**
     * Constructor.
     *
     * @param uniqueId Notification unique Id
     * @param type     Notification type
     */
    public BaseNotification(int uniqueId, NotificationType type) {
        // Defaults are -1 for icon, number and progress, and null for ticker, title, text and
        // intent.
        this(uniqueId, type, -1, null, null, null, -1, null, -1);
    }

    /**
     * Constructor.
     *
     * @param uniqueId   Notification unique Id
     * @param type       Notification type
     * @param smallIconId Icon
     * @param ticker     Exhibition text
     * @param title
     *            Notification title
     * @param text       Notification text
     * @param number     Number of notification events
     * @param intent
     *            Intent to perform when the user taps the status entry
     * @param progress   Progress value
     */
    public BaseNotification(int uniqueId, NotificationType type, int smallIconId, String ticker, String title,
                            String text, int number, Intent intent, int progress) {
        // Same as the full constructor with no subtext.
        this(uniqueId, type, smallIconId, ticker, title, text, null, number, intent, progress);
    }

    /**
     * Constructor.
     *
     * @param uniqueId   Notification unique Id
     * @param type       Notification type
     * @param smallIconId Icon
     * @param ticker     Exhibition text
     * @param title
     *            Notification title
     * @param text       Notification text
     * @param intent
     *            Intent to perform when the user taps the status entry
     */
    public BaseNotification(int uniqueId, NotificationType type, int smallIconId, String ticker, String title,
                            String text, Intent intent) {
        // Number defaults to 0 here but to -1 in the two-argument constructor; progress is -1.
        this(uniqueId, type, smallIconId, ticker, title, text, null, 0, intent, -1);
    }


    /**
     * Constructor.
     *
     * @param uniqueId
     *            Notification unique Id
     * @param type
     *            Notification type
     * @param smallIconId
     *            Icon Id
     * @param ticker
     *            Exhibition text
     * @param title
     *            Notification title
     * @param text
     *            Notification text
     * @param subtext Sub text
     * @param number
     *            Number of notification events
     * @param intent
     *            Intent to perform when the user taps the status entry
     * @param progress   Progress value
     */
    public BaseNotification(int uniqueId, NotificationType type, int smallIconId, String ticker, String title, String text,
                            String subtext, int number, Intent intent, int progress) {
        this.uniqueId = uniqueId;
        this.type = type;

        this.smallIconId = smallIconId;

        this.ticker = ticker;
        this.title = title;

        this.text = text;
        this.subtext = subtext;

        this.number = number;

        this.intent = intent;

        this.progress = progress;

        // Taken once at construction; setTitle and the other setters do not refresh it.
        timeStamp = System.currentTimeMillis();
    }

    /**
     * @return Unique notification ID
     */
    public int getNotificationId() {
        // Ids are shifted by 2001, e.g. uniqueId 5 gives notification id 2006. equals compares
        // these shifted ids.
        return uniqueId + 2001;
    }

    /**
     * @return Notification type
     */
    public NotificationType getType() {
        return type;
    }

    /**
     * @return Icon resource ID
     */
    public int getSmallIconId() {
        return smallIconId;
    }

    /**
     * @return Notification title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the notification title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return Notification text
     */
    public String getText() {
        return text;
    }

    /**
     * @return Number of notification events
     */
    public int getNumber() {
        return number;
    }

    /**
     * @return Intent to perform when the user taps the status entry
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * @return Notification time stamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @return Text to exhibit on the status bar
     */
    public String getTicker() {
        return ticker;
    }

    /**
     * @return Icon for the notification big view
     */
    public Bitmap getBigIcon() {
        return bigIcon;
    }

    /**
     * Set Icon for the notification big view
     */
    public void setBigIcon(Bitmap bigIcon) {
        this.bigIcon = bigIcon;
    }

    /**
     * @return Bitmap with the notification big image
     */
    public Bitmap getBigPictureStyle() {
        return bigPictureStyle;
    }

    /**
     * Set bitmap with the notification big image
     */
    public void setBigPictureStyle(Bitmap bigPictureStyle) {
        this.bigPictureStyle = bigPictureStyle;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object instanceof BaseNotification) {
            BaseNotification baseNotification = (BaseNotification) object;
            // Equality uses only id and type, so text, icons and time stamp are ignored. A newer
            // notification with the same id and type matches an older one. Both types must be
            // non-null.
            if (getNotificationId() == baseNotification.getNotificationId()
                    && getType().ordinal() == baseNotification.getType().ordinal()) {
                sameSame = true;
            }
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        return 31 * getNotificationId() + (type != null ? type.ordinal() : 0);
    }

    /**
     * Sets the notification history
     *
     * @param history The history
     */
    public void setHistory(SpannableStringBuilder history) {
        this.history = history;
    }

    /**
     * @return Notification content
     */
    public abstract CharSequence buildContent();

    @Override
    public String toString() {
        return "BaseNotification{" +
                "mType=" + type +
                ", mUniqueID=" + uniqueId +
                ", mSmallIconID=" + smallIconId +
                ", mBigIcon=" + bigIcon +
                ", mBigPicureStyle=" + bigPictureStyle +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", subtext='" + subtext + '\'' +
                ", mHistory=" + history +
                ", mTicker='" + ticker + '\'' +
                ", number=" + number +
                ", progress=" + progress +
                ", timeStamp=" + timeStamp +
                ", intent=" + intent +
                '}';
    }

    /**
     * Supported Notification types
     */
    public enum NotificationType {

        /**
         * To be displayed when the SDK register is completed
         */
        NOTIFICATION_REGISTER_ID,

        /**
         * To be displayed when a VOIP call is generated
         */
        NOTIFICATION_CALL_ID,

        /**
         * To be displayed when a CS call is generated
         */
        NOTIFICATION_CS_CALL_ID,

        /**
         * To be displayed when a conference is generated
         */
        NOTIFICATION_CONFERENCE_ID,

        /**
         * To be displayed when an IM is generated
         */
        NOTIFICATION_IM,

        /**
         * To be displayed when a flash IM is generated
         */
        NOTIFICATION_FLASH_IM,

        /**
         * To be displayed when there are undelivered messages
         */
        NOTIFICATION_UNDELIVERED_MESSAGES,

        /**
         * To be displayed for a file transfer
         */
        NOTIFICATION_FT,

        /**
         * To be displayed when content share invitation is received
         */
        NOTIFICATION_CONTENT_SHARE,

        /**
         * To be displayed when FCD sync new RCS contacts
         */
        NOTIFICATION_FCD_NEW_RCS_CONTACTS,

        /**
         * To be displayed when a VoWifi call is generated
         */
        NOTIFICATION_VOWIFI,

        /**
         * Notification generated when an audio record operation is completed
         */
        NOTIFICATION_AUDIO_RECORD,

        /**
         * Notification generated when an app upgrades.
         */
        NOTIFICATION_APP_UPGRADE,

        /**
         * Notification generated when the user hasn't got the required permissions.
         */
        NOTIFICATION_PERMISSION_NEEDED
    }

}
