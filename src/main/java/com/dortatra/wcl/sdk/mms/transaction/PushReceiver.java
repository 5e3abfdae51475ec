package com.dortatra.wcl.sdk.mms.transaction;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.sdk.mms.MmsConfig;
import com.dortatra.wcl.sdk.mms.TokenInfo;
import com.dortatra.wcl.sdk.mms.TokenManager;
import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.dortatra.wcl.sdk.sync.NativeMMS;
import com.dortatra.wcl.sdk.sync.SimpleSyncEntry;
import com.dortatra.wcl.sdk.sync.SyncDB;
import com.dortatra.wcl.sdk.sync.SyncEntry;

import java.util.List;
import java.util.UUID;

import obfuscated.ApnQuery;
import obfuscated.ApnContract;
import obfuscated.DeliveryIndPdu;
import obfuscated.MmsException;
import obfuscated.MmsMessageData;
import obfuscated.MmsPdu;
import obfuscated.NotificationPdu;
import obfuscated.PduParser;
import obfuscated.PduPersister;
import obfuscated.ReadOrigIndPdu;

public class PushReceiver extends BroadcastReceiver {
    private static final boolean DEBUG = true;

    private static final String TAG = "PushReceiver";
    public static final String WAP_PUSH_RECEIVED_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    public static final String WAP_PUSH_DELIVER_ACTION = "android.provider.Telephony.WAP_PUSH_DELIVER";
    public static final String STARTUP_ACTION = "com.dortatra.wcl.sdk.sms.STARTUP_SERVICE";

    // Third party apps known to interfere with MMS
    private static final String TROUBLE_APPS[] =
    {
        "com.google.android.apps.babel.sms.MmsWapPushReceiver",
    };

    // Context for application
    private Context mContext;

    // MMS broadcast receiver
    private BroadcastReceiver mBroadcastReceiver;

    // Boolean indicating if push receiver is active
    private boolean mPushReceiverActive;


    public PushReceiver() {
    }

    public PushReceiver(Context context) {
        mContext = context;
        mPushReceiverActive = false;

        // Register implementation instance
        registerBroadcastReceiver();
    }

    public boolean enablePushReceiver() {
        if (!mPushReceiverActive) {
            registerBroadcastReceiver();
        }
        return true;
    }

    public void disablePushReceiver() {
        // Unregister broadcast receiver
        mContext.unregisterReceiver(mBroadcastReceiver);
        mPushReceiverActive = false;
    }

    @SuppressLint("Wakelock")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppSettingsHandler.isXmsInterceptActive()) {
            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "MMS interception disabled by application, ignoring incoming MMS intent.");
            return;
        }

        boolean isRunning = MmsModule.isStarted();

        if (!isRunning)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Comlib is not running...");
            context.sendBroadcast(new Intent(STARTUP_ACTION));
        }

        PackageManager pm = context.getPackageManager();
        // Query for all handlers for the intent even potentially inactive ones
        List<ResolveInfo> broadcastReceivers = pm.queryBroadcastReceivers(intent, 0);
        final String ourClassName = getClass().getName();

        if (DEBUG && broadcastReceivers != null) {
            for (ResolveInfo info: broadcastReceivers) {
                if (ourClassName.equals(info.activityInfo.name)) {
                    // If our app has higher priority ignore all trouble apps and process
                    // received PUSH
                    break;
                }
                else if (isTroubleApp(info.activityInfo.name)) {
                    ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "PushReceiver | Ignoring MMS notification, found third party receiver " +
                            info.activityInfo.name + ", priority=" + info.priority);
                    return;
                }
                ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "PushReceiver | MMS, found third party receiver " +
                        info.activityInfo.name + ", priority=" + info.priority);
            }
        }

        if ((intent.getAction().equals(WAP_PUSH_RECEIVED_ACTION) ||
             intent.getAction().equals(WAP_PUSH_DELIVER_ACTION)) &&
            "application/vnd.wap.sic".equals(intent.getType()))
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "Received WAP PUSH: " + intent);
        }
        else if ((intent.getAction().equals(WAP_PUSH_RECEIVED_ACTION) ||
                 intent.getAction().equals(WAP_PUSH_DELIVER_ACTION)) &&
                "application/vnd.wap.mms-message".equals(intent.getType()))
        {
            byte[] pushData = intent.getByteArrayExtra("data");
            PduParser parser = new PduParser(pushData);
            MmsPdu pdu = parser.parse();

            // Detect MM notification and get transaction id as Unicode string
            int type = -1;
            String transactionId = null;
            if (pdu != null) {
                type = pdu.getType();
                if (type == MmsMessageData.TYPE_NOTIFICATION_IND) {
                    NotificationPdu ngPdu = (NotificationPdu)pdu;
                    transactionId = new String(ngPdu.getTransactionId());
                }
            }

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "Received PUSH Intent: " + intent + " type:" + type + " url:" + transactionId);

            // Get the power manager system service and get a wake lock to stay awake while processing the incoming data
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MMS PushReceiver");

            // Acquire the lock for a maximum of 5 seconds which gives time for the real processing.
            wl.acquire(5000);

            // Launch an Asyncronous task
            new ReceivePushTask(context, isRunning).execute(intent);

            abortBroadcast();
        }
        else if (intent.getAction().equals("android.intent.action.TRANSACTION_COMPLETED_ACTION_W"))
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Receiving transaction completed action");

            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {
                Uri uri = (Uri)bundle.get("uri");
                int status = bundle.getInt("state");
                int type = bundle.getInt("type");
                String localId = bundle.getString("localId");


                if (!bundle.containsKey("localId")) {
                    ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Ignoring transaction completed action without localId");
                    return;
                }

                switch (type) {
                case TransactionService.TYPE_SEND:
                    // Sent MMS
                    {
                        if (uri == null) {
                            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Info not found for uri:" + uri);
                            break;
                        }

                        String messageIdString = uri.getLastPathSegment();
                        TokenInfo info = TokenManager.getByNativeId(messageIdString);

                        if (info == null) {
                            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Info not found for uri:" + uri);
                            break;
                        }

                        if (status == TransactionService.STATE_FAILED) {
                            MmsModule.getInstance().processMmsStatusChange(info.getMessageId(), info.getAddress(), NativeMMS.State.FAILED);
                        } else if (status == TransactionService.STATE_SUCCESS) {
                            MmsModule.getInstance().processMmsStatusChange(info.getMessageId(), info.getAddress(), NativeMMS.State.TRANSFERRED);
                        } else {
                            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Failed to send MMS, will retry. Uri:" + uri + " Current state:" + status);
                        }
                    }
                    break;

                case TransactionService.TYPE_READ_REC:
                    // Read report
                    ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Ignoring readrec transaction uri:" + uri + " status:" + status + " localId:" + localId + " type:" + type);
                    break;

                case TransactionService.TYPE_NOTIFICATION:
                case TransactionService.TYPE_RETRIEVE:
                default:
                    // Downloaded MMS
                    if (status == TransactionService.STATE_SUCCESS) {
                        if (uri == null) {
                            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Info not found for uri:" + uri);
                        } else {
                            ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Successfully download MMS uri:" + uri + " result:" + status + " type:" + type + " localId:" + localId);
                            MmsModule.getInstance().processIncomingMms(uri, localId, NativeMMS.State.TRANSFERRED, isRunning);
                        }
                    } else if ((type == TransactionService.TYPE_NOTIFICATION) || (type == TransactionService.TYPE_RETRIEVE)) {
                        MmsModule.getInstance().processMmsStatusChange(localId, "", NativeMMS.State.FAILED);
                    } else {
                        ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Ignoring Failed received download MMS uri:" + uri + " status:" + status + " localId:" + localId + " type:" + type);
                    }
                    break;
                }
            }

        }
        else if (intent.getAction().equals("com.android.mms.PROGRESS_STATUS"))
        {
            long token = intent.getLongExtra("token", -1);
            int progress = intent.getIntExtra("progress", 0);

            if (progress == -1) {
                TokenInfo info = TokenManager.get(token);
                ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "MMS post progress started " + info);

                if (info != null) {
                    MmsModule.getInstance().processMmsStatusChange(info.getMessageId(), info.getAddress(), NativeMMS.State.TRANSFERRING);
                }
            }
        }
    }

    private boolean isTroubleApp(String receiverClass) {
        boolean isTroubleApp = false;

        for (String troubleApp: TROUBLE_APPS) {
            if (troubleApp.equals(receiverClass)) {
                isTroubleApp = true;
                break;
            }
        }
        return isTroubleApp;
    }

    /**
     * Class used as a asyncronous task object
     */
    private class ReceivePushTask extends AsyncTask<Intent, Void, Void> {
        private Context mContext;
        private boolean mIsRunning;

        public ReceivePushTask(Context context, boolean aIsRunning) {
            mContext = context;
            mIsRunning = aIsRunning;
        }

        @Override
        protected Void doInBackground(Intent... intents) {
            Intent intent = intents[0];

            // Get raw PDU push-data from the message and parse it
            byte[] pushData = intent.getByteArrayExtra("data");
            PduParser parser = new PduParser(pushData);
            MmsPdu pdu = parser.parse();
            if (pdu == null) {
                ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Invalid PUSH data");
                return null;
            }

            PduPersister p = PduPersister.getPersister(mContext);
            ContentResolver cr = mContext.getContentResolver();
            int type = pdu.getType();

            try {
                switch (type) {
                case MmsMessageData.TYPE_DELIVERY_IND:
                case MmsMessageData.TYPE_READ_ORIG_IND:
                    String messageId;
                    if (type == MmsMessageData.TYPE_DELIVERY_IND)
                        messageId = new String(((DeliveryIndPdu)pdu).getMessageId());
                    else
                        messageId = new String(((ReadOrigIndPdu)pdu).getMessageId());

                    long messageNativeId = findMessageId(mContext, pdu, type);
                    if (type == MmsMessageData.TYPE_READ_ORIG_IND)
                        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Received notification MESSAGE_TYPE_READ_ORIG_IND | native:" + messageNativeId + " msgId:" + messageId);
                    else
                        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Received notification MESSAGE_TYPE_DELIVERY_IND | native:" + messageNativeId + " msgId:" + messageId);
                    if (messageNativeId > 0) {
                        SyncEntry entry = SyncDB.getSyncEntry(SyncEntry.Type.MMS, messageNativeId);
                        String networkId = entry != null ? entry.getNetworkId() : null;
                        if (networkId != null) {
                            NativeMMS.State mmsState =NativeMMS.State.DELIVERED;
                            if (type == MmsMessageData.TYPE_READ_ORIG_IND) {
                                ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Received notification MESSAGE_TYPE_READ_ORIG_IND | native:" +
                                        messageNativeId + " msgId:" + messageId + " networkId:" + networkId);
                                mmsState = NativeMMS.State.DISPLAYED;
                            }
                            else {
                                ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Received notification MESSAGE_TYPE_DELIVERY_IND | native:" +
                                        messageNativeId + " msgId:" + messageId + " info:" + networkId);
                            }
                            MmsModule.getInstance().processMmsStatusChange(networkId, "", mmsState);
                        }
                    }
                    long threadId = findThreadId(mContext, pdu, type);
                    if (threadId != -1) {
                        // Persist the PDU and attach it to the thread of the matching sent message
                        Uri uri = p.persist(pdu, ApnContract.Mms.Inbox.CONTENT_URI);
                        ContentValues values = new ContentValues(1);
                        values.put("thread_id", threadId);
                        ApnQuery.update(mContext, cr, uri, values, null, null);
                    }
                    break;

                case MmsMessageData.TYPE_NOTIFICATION_IND:
                    NotificationPdu nInd = (NotificationPdu) pdu;
                    if (MmsConfig.getTransIdEnabled()) {
                        byte [] contentLocation = nInd.getTransactionId();
                        if ((byte)0x3D == contentLocation[contentLocation.length - 1]) {
                            byte [] extraSegmentBytes = nInd.getTransactionIdSuffix();
                            byte [] segmentBytes = new byte [contentLocation.length+extraSegmentBytes.length];
                            System.arraycopy(contentLocation,0,segmentBytes,0,contentLocation.length);
                            System.arraycopy(extraSegmentBytes,0,segmentBytes,contentLocation.length,extraSegmentBytes.length);
                            nInd.setTransactionId(segmentBytes);
                        }
                    }

                    if (isDuplicateNotification(mContext, nInd)) {
                        ReportManagerAPI.log(LogLevel.LL_TRACE, TAG, "Skip downloading duplicate message: " + new String(nInd.getTransactionId()));
                    } else {
                        // Start service to finish the notification transaction.
                        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Starting transaction service for MMS Download");

                        String networkId = null;
                        if (mIsRunning) {
                            networkId = UUID.randomUUID().toString();
                        }

                        Uri uri = null;
                        long id = 0;

                        synchronized(MmsModule.getInstance().nativeDbAccessLock) {
                            uri = p.persist(pdu, ApnContract.Mms.Inbox.CONTENT_URI);

                            if (uri != null) {
                                try {
                                    id = Long.parseLong(uri.getLastPathSegment());
                                } catch (NumberFormatException exception) {
                                    // id stays 0
                                }
                                // Register the sync entry for the new message
                                SyncDB.insertOrUpdateByNativeId(new SimpleSyncEntry(SyncEntry.Type.MMS, id, networkId, System.currentTimeMillis()/1000 , true));
                            }
                        }

                        if (uri != null)
                        {
                            if (!MmsModule.canAutoAccept(System.currentTimeMillis())) {
                                ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Manual retrieve of MMS uri:" + uri + " networkId:" + networkId);
                                MmsModule.getInstance().processIncomingMms(uri, networkId, NativeMMS.State.PENDING_ACCEPT, mIsRunning);
                            } else {
                                ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "AutoRetrieve MMS uri:" + uri + " networkId:" + networkId);
                                MmsModule.getInstance().processIncomingMms(uri, networkId, NativeMMS.State.TRANSFERRING, mIsRunning);

                                SyncDB.insertOrUpdateByNativeId(new SimpleSyncEntry(SyncEntry.Type.MMS, id, networkId, System.currentTimeMillis()/1000 , true));

                                Intent service = new Intent(mContext, TransactionService.class);
                                mContext.startService(service);
                            }
                        }
                    }
                    break;

                default:
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Received unrecognized PDU.");
                }
            } catch (MmsException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed to save the data from PUSH: type=" + type, e);
            } catch (RuntimeException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Unexpected RuntimeException.", e);
            }

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "PUSH Intent processed.");

            return null;
        }
    }

    private static long findThreadId(Context context, MmsPdu pdu, int type) {
        String messageId;
        if (type == MmsMessageData.TYPE_DELIVERY_IND) {
            messageId = new String(((DeliveryIndPdu)pdu).getMessageId());
        } else {
            messageId = new String(((ReadOrigIndPdu)pdu).getMessageId());
        }

        StringBuilder sb = new StringBuilder(40).
            append("m_id").append('=').
            append(DatabaseUtils.sqlEscapeString(messageId)).
            append(" AND ").
            append("m_type").append('=').
            append(MmsMessageData.TYPE_SEND_REQ);

        Cursor c = ApnQuery.query(context, context.getContentResolver(),
                              ApnContract.Mms.CONTENT_URI, new String[] { "thread_id" },
                              sb.toString(), null, null);
        if (c != null) {
            try {
                if ((c.getCount() == 1) && c.moveToFirst()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }

        return -1;
    }

    private static long findMessageId(Context context, MmsPdu pdu, int type) {
        String messageId;
        if (type == MmsMessageData.TYPE_DELIVERY_IND) {
            messageId = new String(((DeliveryIndPdu)pdu).getMessageId());
        } else {
            messageId = new String(((ReadOrigIndPdu)pdu).getMessageId());
        }

        StringBuilder sb = new StringBuilder(40).
            append("m_id").append('=').
            append(DatabaseUtils.sqlEscapeString(messageId)).
            append(" AND ").
            append("m_type").append('=').
            append(MmsMessageData.TYPE_SEND_REQ);

        Cursor c = ApnQuery.query(context, context.getContentResolver(),
                              ApnContract.Mms.CONTENT_URI, new String[] { "_id" },
                              sb.toString(), null, null);
        if (c != null) {
            try {
                if ((c.getCount() == 1) && c.moveToFirst()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }

        return -1;
    }

    private static boolean isDuplicateNotification(
            Context context, NotificationPdu nInd) {
        byte[] rawLocation = nInd.getTransactionId();
        if (rawLocation != null) {
            String location = new String(rawLocation);
            String selection = "ct_l = ?";
            String[] selectionArgs = new String[] { location };
            Cursor cursor = ApnQuery.query(context, context.getContentResolver(),
                                        ApnContract.Mms.CONTENT_URI, new String[] { "_id" },
                                        selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // We already received the same message before.
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return false;
    }

    private void registerBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = this;

        // Construct broadcast receiver intent filter
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("android.intent.action.TRANSACTION_COMPLETED_ACTION_W");
        intentFilter.setPriority(1000);
        mPushReceiverActive = true;

        registerLocalReceiver(mBroadcastReceiver, intentFilter);
        intentFilter = new IntentFilter("com.android.mms.PROGRESS_STATUS");
        intentFilter.setPriority(1000);
        registerLocalReceiver(mBroadcastReceiver, intentFilter);
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }
}
