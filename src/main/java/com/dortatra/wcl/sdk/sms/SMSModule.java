package com.dortatra.wcl.sdk.sms;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.dortatra.wcl.AppEventsHandler;
import com.dortatra.wcl.AppEventsHandler.IEventTrigger;
import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.dortatra.wcl.sdk.sms.SMSMessage.Status;
import com.dortatra.wcl.sdk.sync.NativeSMS;
import com.dortatra.wcl.sdk.sync.SyncDB;
import com.dortatra.wcl.sdk.sync.SyncEntry;
import com.dortatra.wcl.sdk.sync.SyncManager;
import com.dortatra.wcl.util.KitKatHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obfuscated.ApnContract;

/**
 * Sends native SMS messages and keeps the native SMS/MMS store observed and synchronized.
 * 
 */
public class SMSModule implements IEventTrigger {

    private static final String TAG = "SMSModule";
    static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    static final String ACTION_SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";
    static final String SENT = "SMS_SENT";
    static final String DELIVERED = "SMS_DELIVERED";
    /** SMS has up to 160 characters */
    public static final int SMS_LIMIT_SIZE = 160;
    /** How much time between enter/leave to avoid double syncing while app is transitioning to the background */
    private static final long SMS_THRESHOLD = 2000l;
    private ExecutorService executor;
    private SMSMmsConversationObserver smsMmsObserver;
    private SMSObserver smsObserver;

    public enum SMSMessageTypes {
        MESSAGE_TYPE_ALL,
        MESSAGE_TYPE_INBOX,
        MESSAGE_TYPE_SENT,
        MESSAGE_TYPE_DRAFT,
        MESSAGE_TYPE_OUTBOX,
        MESSAGE_TYPE_FAILED,
        MESSAGE_TYPE_QUEUED;
    }

    /**
     * Singleton and lifecycle state are static and shared by every caller.
     */
    private static SMSModule sInstance = null;
    private Context mContext;
    private static boolean started = false;
    private static long sLastPause = -1l;
    private static boolean isRunningOnBackground = false;

    // Default SMS status
    private static boolean isDefaultSmsApp = false;

    private SMSModule(Context mContext) {
        executor = Executors.newSingleThreadExecutor();
        this.mContext = mContext;
        // Request codes for PendingIntents start at 1 and grow by one per intent created.
        mUniqueCounterId = 1;

    }

    /**
     * Created lazily under the class lock, so the event subscription happens exactly once,
     * together with the creation.
     */
    public static SMSModule getInstance() {
        synchronized (SMSModule.class) {
            if (sInstance == null) {
                sInstance = new SMSModule(COMLib.getContext());
                AppEventsHandler.subscribeEventTriggered(sInstance);
            }
        }
        return sInstance;
    }

    /**
     * Send a SMS message to a destination.
     * 
     * @param messageID
     *            Unique message ID.
     * @param destination
     *            Phone number where the SMS is sent.
     * @param text
     *            Body of the SMS.
     * @return boolean <b>TRUE</b> if SMS is keep being sent, <b>FALSE</b> if otherwise.
     */
    public static boolean sendSms(String messageID, String destination, byte[] text) {
        NativeSMS sms = new NativeSMS();
        sms.setNetworkId(messageID);
        sms.setPeer(destination);
        // The bytes are decoded with the platform default charset.
        sms.setContent(new String(text));
        return getInstance().sendSms(sms);
    }

    public static void start() {
        // Repeated calls do nothing until stop() clears the flag.
        if(!started) {
            started = true;
            isDefaultSmsApp = KitKatHelper.isDefaultSmsApp(COMLib.getContext());
            MmsModule.getInstance().start();
            // Both pending flags are raised before synchronization starts, so the first pass
            // covers the SMS and the MMS store.
            SyncManager.setHasPendingSms(true);
            SyncManager.setHasPendingMms(true);
            SyncManager.startSynchronization();
            getInstance().startObserver();
        }
    }

    public static void stop() {
        if(started) {
            started = false;
            SyncManager.stopSynchronization();
            getInstance().stopObserver();
        }
    }

    public static boolean isStarted() {
        return started;
    }

    @Override
    public void onEventTriggered(String string, String source) {
        // Only this event name triggers a refresh; any other event is ignored.
        if (string.equals("/wcl/app/sync/trigger")) {
            ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "App requested a sync refresh");
            SyncManager.setHasPendingSms(true);
            SyncManager.setHasPendingMms(true);
            SyncManager.startSynchronization();
            startObserver();
        }
    }

    /**
     * Each observer is registered only while its field is null, so repeated calls add no duplicate
     * registrations.
     */
    public void startObserver() {
        if (mContext == null || mContext.getContentResolver() == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        if (smsObserver == null) {
            this.smsObserver = new SMSObserver();
            // notifyForDescendants is true so changes to single message URIs, such as ".../42",
            // are delivered as well.
            resolver.registerContentObserver(ApnContract.Sms.CONTENT_URI, true, smsObserver);
            ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "register sms observer...");

        }
        if (smsMmsObserver == null) {
            smsMmsObserver = new SMSMmsConversationObserver();
            resolver.registerContentObserver(Uri.parse("content://mms-sms/conversations"), true, smsMmsObserver);
            ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "register smsmms observer...");
        }
    }

    public void stopObserver() {
        if (mContext == null || mContext.getContentResolver() == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        if (smsObserver != null) {
            resolver.unregisterContentObserver(smsObserver);
            ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "unregister sms observer...");

        }
        // Cleared so the next startObserver() registers a fresh observer.
        smsObserver = null;
        if (smsMmsObserver != null) {
            resolver.unregisterContentObserver(smsMmsObserver);
            ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "unregister smsmms observer...");
        }
        smsMmsObserver = null;
    }

    public class SMSObserver extends ContentObserver {

        public SMSObserver() {
            // Change callbacks run on the main thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // In the background a change only marks SMS as pending. In the foreground the store is
            // checked only when this app is not the default SMS app.
            if (isRunningOnBackground) {
                SyncManager.setHasPendingSms(true);
                ReportManagerAPI.log(LogLevel.LL_TRACE, TAG, "onSMSChange: hasPendingSms");
            } else if (!KitKatHelper.isDefaultSmsApp(mContext)) {
                SyncManager.startCheckForSMSModifications();
            }
        }

        /**
         * The URI variant handles the message id first. super.onChange() then calls
         * onChange(boolean), which applies the background/foreground rule.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            try {
                SyncManager.onSMSChange(ContentUris.parseId(uri));
            } catch (NumberFormatException e) {
                // The uri does not end with a message id; nothing to sync
            }
            super.onChange(selfChange, uri);
        }

    }

    public class SMSMmsConversationObserver extends ContentObserver {
        public SMSMmsConversationObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (isRunningOnBackground) {
                ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "onSmsMmsChange: hasPendingSmsMms");
                SyncManager.setHasPendingSms(true);
                SyncManager.setHasPendingMms(true);
            } else if (!KitKatHelper.isDefaultSmsApp(mContext)) {
                SyncManager.startCheckForMMSModifications();
            }
        }
    }

    public static void onEnterForeground() {
        if (!started) {
            return;
        }
        boolean isDefault = KitKatHelper.isDefaultSmsApp(COMLib.getContext());
        // Acts only when the default-app status has changed; pending operations are flushed only
        // when the app has just become the default.
        if (isDefault != isDefaultSmsApp) {
            isDefaultSmsApp = isDefault;
            if (isDefaultSmsApp) {
                // Flush any pending modification to the native DB
                SyncManager.flushPendingOperations();
            }
        }
        // Example: a leave at 10000 ms and an enter at 11500 ms differ by 1500, which is not above
        // 2000. No sync runs, but the app is back in the foreground all the same. sLastPause starts
        // at -1, so an enter with no earlier leave always passes.
        isRunningOnBackground = false;
        if (System.currentTimeMillis() - sLastPause > SMS_THRESHOLD) {
            ReportManagerAPI.log(LogLevel.LL_TRACE, TAG, "onEnterForeground");
            SyncManager.startSynchronization();
        }
    }

    public static void onLeaveForeground() {
        if (!started) {
            return;
        }
        // Read by onEnterForeground() to measure the time spent in the background.
        sLastPause = System.currentTimeMillis();
        isRunningOnBackground = true;
        ReportManagerAPI.log(LogLevel.LL_TRACE, TAG, "onLeaveForeground");
    }

    /**
     * Send the SMS.
     */
    private boolean sendSms(NativeSMS sms) {
        boolean success = false;
        // A null or empty peer or content returns false before anything is synced or sent.
        if ((sms == null) || (sms.getPeer() == null) || (sms.getPeer().length() == 0) || (sms.getContent() == null) || (sms.getContent().length() == 0)) {
            return success;
        }
        // The message is synced and reported as SENDING before the radio is asked to send it.
        SyncManager.syncSMS(sms);
        processSmsStatusChange(sms.getNetworkId(), sms.getPeer(), Status.SENDING.ordinal());
        // Create two intents with the Message ID and the contact to with the message
        // is send. This data is used by the broadcast receiver to notify when
        // the there is an status change.
        // Addressed to the receiver itself: the radio's reports are private to this app.
        Intent sentIntent = new Intent(SENT, null, mContext, SmsBroadcastReceiver.class);
        sentIntent.putExtra("messageId", sms.getNetworkId());
        sentIntent.putExtra("contact", sms.getPeer());
        Intent deliverIntent = new Intent(DELIVERED, null, mContext, SmsBroadcastReceiver.class);
        deliverIntent.putExtra("messageId", sms.getNetworkId());
        deliverIntent.putExtra("contact", sms.getPeer());
        ArrayList<String> parts = SmsManager.getDefault().divideMessage(sms.getContent());
        // divideMessage splits by encoding limits. A 200-character GSM 7-bit text comes back as
        // two parts, while text that fits in one part goes out as a single SMS.
        if ((parts == null) || (parts.size() <= 1)) {
            sendShortSMS(sms.getPeer(), sms.getContent(), sentIntent, deliverIntent);
        } else {
            sendLongSMS(sms.getNetworkId(), sms.getPeer(), parts, sentIntent, deliverIntent);
        }
        success = true;
        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "SMSModule | SMS processed | messageID=" + sms.getNetworkId() + " | contact=" + sms.getPeer() + " | text=" + sms.getContent());
        return success;
    }

    // Integer used to uniquely identify a PendingIntent
    private Integer mUniqueCounterId;

    private void sendShortSMS(String destination, String text, Intent sentIntent, Intent deliverIntent) {
        // Create two Pending Intents with the sent and deliver intents. Give a
        // unique Id to differentiate the PendingIntent. Allowing to know which
        // has an status changed.
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, mUniqueCounterId, sentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent deliverPI = null;
        // We only need to get the deliver PendingIntent if the user has set the app
        // to notify the user of the message been delivered.
        if (AppSettingsHandler.isSMSDeliveryReportsEnabled())
            deliverPI = PendingIntent.getBroadcast(mContext, mUniqueCounterId.intValue(), deliverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Up the number of the unique ID so we can use it the next time we get
        // the PendingIntent.
        mUniqueCounterId = (mUniqueCounterId + 1);

        // Send the SMS message.
        SmsManager.getDefault().sendTextMessage(destination, null, text, sentPI, deliverPI);
    }

    private void sendLongSMS(String messageID, String destination, ArrayList<String> parts, Intent sentIntent, Intent deliverIntent) {
        SmsManager definedSmsManager = SmsManager.getDefault();
        int partsSize = parts.size();
        ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>(partsSize);
        // A null list asks the radio for no delivery reports.
        ArrayList<PendingIntent> deliverPIs = null;
        if (AppSettingsHandler.isSMSDeliveryReportsEnabled())
            deliverPIs = new ArrayList<PendingIntent>(partsSize);
        // Need to create a PendingIntent for each part of the SMS.
        for (int i = 0; i < partsSize; i++) {
            // Every part gets its own request code, so each part has a separate PendingIntent. All
            // parts carry the same extras, so the receiver tells them apart only by counting
            // against the part total.
            PendingIntent sentPI = PendingIntent.getBroadcast(mContext, mUniqueCounterId.intValue(), sentIntent, PendingIntent.FLAG_ONE_SHOT);
            sentPIs.add(sentPI);
            if (deliverPIs != null) {
                PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, mUniqueCounterId.intValue(), deliverIntent, PendingIntent.FLAG_ONE_SHOT);
                deliverPIs.add(deliverPI);
            }
            // Up the number of the unique ID so we can use it the next time we
            // get the PendingIntent.
            mUniqueCounterId = (mUniqueCounterId + 1);
        }
        // Registered before sending so the receiver already knows the part count when the first
        // part callback arrives.
        SmsBroadcastReceiver.addToPending(messageID, new MultipartMessage(messageID, partsSize));
        definedSmsManager.sendMultipartTextMessage(destination, null, parts, sentPIs, deliverPIs);

    }

    public native boolean processReceivedSms(NativeSMS sms);

    public void processSmsStatusChangeEvent(String messageID, String destinationNumber, Status status) {
        // Without a sync entry the event is ignored entirely, including the native notification.
        SyncEntry syncEntry = SyncDB.getSyncEntry(SyncEntry.Type.SMS, messageID);
        if (syncEntry != null) {
            long nativeId = syncEntry.getNativeId();
            // Example: a nativeId of 42 gives the SMS content URI with "/42" appended.
            Uri uri = Uri.parse(ApnContract.Sms.CONTENT_URI.toString() + "/" + nativeId);
            if (status == Status.FAILED) {
                try {
                    ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "processSmsStatusChangeEvent - Moving uri:" + uri.toString() + " to failed folder");
                    // A failed move is only logged; the status is still forwarded below.
                    ApnContract.Sms.moveMessageToFolder(mContext, uri, SMSModule.SMSMessageTypes.MESSAGE_TYPE_FAILED.ordinal(), 0);
                } catch (Exception e) {
                    ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "processSmsStatusChangeEvent - " + e, e);
                }
            } else if (status == Status.DELIVERED) {
                SyncManager.markNativeSmsAsDelivered(uri, status);
            }
            // The single-thread executor delivers status changes to native code one at a time, in
            // the order they were submitted.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    processSmsStatusChange(messageID, destinationNumber, status.ordinal());
                }
            });
        }
    }

    final native void processSmsStatusChange(String messageID, String destinationNumber, int statusOrdinal);

}
