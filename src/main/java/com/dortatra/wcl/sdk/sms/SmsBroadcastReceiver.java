package com.dortatra.wcl.sdk.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.sync.NativeSMS;
import com.dortatra.wcl.sdk.sync.SyncManager;

import java.util.List;
import java.util.UUID;

import obfuscated.GenericLruCache;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SMSBroadcastReceiver";

    public static final String STARTUP_ACTION = "com.dortatra.wcl.sdk.sms.STARTUP_SERVICE";

    private static final int MAX_PENDING_INTENTS = 20;
    /**
     * Multipart sends are tracked here by messageId until every part reports delivered. The cache
     * is capped at MAX_PENDING_INTENTS entries. A status for an id not found here is handled as a
     * single-part message.
     */
    private static GenericLruCache<String, MultipartMessage> sMultipartPendingIntents = new GenericLruCache<String, MultipartMessage>(MAX_PENDING_INTENTS);
    /**
     * Only the presence of a key matters; the value is the key itself.
     */
    private static final GenericLruCache<String,String> lastMessages = new GenericLruCache<String, String>(MAX_PENDING_INTENTS);

    // Receivers that make us ignore incoming SMS when they come before us
    private static final String[] TROUBLE_APPS = {
            "com.google.android.apps.babel.sms.SmsReceiver"
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        // Checked first, so with interception off no startup broadcast is sent either.
        if(!AppSettingsHandler.isXmsInterceptActive()) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "SMS interception disabled by application, ignoring imcoming SMS intent.");
            return;
        }

        long init = System.currentTimeMillis();
        /*
        Are we running?
         */
        boolean isRunning = SMSModule.isStarted();
        if(!isRunning) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Comlib is not running...");
            // Processing goes on even when not started; isRunning is passed along so SyncManager
            // can handle the message in the background.
            context.sendBroadcast(new Intent(STARTUP_ACTION));
        }

        String smsAction = intent.getAction();

        // One message can arrive through both actions. The duplicate-key check in
        // processSmsReceived drops the second copy.
        if(Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(smsAction) || Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(smsAction)) {
            processSmsReceived(context, intent, isRunning);

        } else if ("SMS_SENT".equals(smsAction)) {
            processSentNotification(intent);

        } else if ("SMS_DELIVERED".equals(smsAction)) {
            processDeliveredNotification(intent);
        }

        long duration = System.currentTimeMillis() - init;
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "onReceived(" + smsAction + ") took " + duration + " ms.");
    }

    private void processSmsReceived(Context context, Intent intent, boolean isRunning) {

        //Check for dominant receivers
        Intent checkIntent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        PackageManager packageManager = context.getPackageManager();
        // Relies on list order. Only receivers listed before this one count as ahead of it, and
        // the scan stops at our own entry.
        List<ResolveInfo> packageList = packageManager.queryBroadcastReceivers(checkIntent, 0);
        String myComponentName = this.getClass().getName();

        for(ResolveInfo packageInfo: packageList) {
            if(myComponentName.equals(packageInfo.activityInfo.name))
                break;

            //Only known bad apps make us ignore the sms
            if(isTroubleApp(packageInfo.activityInfo.name)) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "SMSBroadcastReceiver | Ignoring sms, found third party receiver " + packageInfo.activityInfo.name + ", priority=" + packageInfo.priority);
                return;
            }

            // Receivers ahead of us that are not in TROUBLE_APPS are only logged.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "SMSBroadcastReceiver | SMS, found third party receiver " + packageInfo.activityInfo.name + ", priority=" + packageInfo.priority);
        }

        // Create message
        android.os.Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // One PDU per part of a concatenated message; bodies are joined in array order.
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdus.length];
            NativeSMS sms = new NativeSMS();
            StringBuilder bodyBuilder = new StringBuilder();
            int protocolId = 0;
            boolean isReplace = false;
            String lastMessage = null;

            for (int i = 0; i < msgs.length; i++) {

                SmsMessage pduMessage = msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                String sender;

                // A part that fails here drops the whole message without aborting the broadcast,
                // so other receivers still get it.
                try {
                    sender = pduMessage.getOriginatingAddress();

                } catch (NullPointerException nullException)
                {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG,"SMSBroadcastReceiver | onReceive Failure while parsing message part | i = "+i);
                    return;
                }

                // Peer, timestamp, protocol id and replace flag are taken from the first part
                // only.
                if(i == 0) {
                    protocolId = pduMessage.getProtocolIdentifier();
                    isReplace = pduMessage.isReplace();
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,"SMSBroadcastReceiver | onReceive sms " +
                            "isReplace:"+isReplace +
                            " address:"+sender +
                            " protocol:"+protocolId+
                            " userData:"+pduMessage.getUserData()+
                            " timestamp:"+pduMessage.getTimestampMillis());

                    sms.setPeer(sender);
                    sms.setIncoming(true);
                    sms.setState(NativeSMS.State.TRANSFERRED);
                    sms.setTimestamp(msgs[i].getTimestampMillis());

                    /*
                    Remember the first part of recent consumed messages so that duplicated
                    broadcasts are detected, aborted and ignored.
                     */
                    lastMessage = sender + "_" + msgs[0].getTimestampMillis() + "_" + msgs[0].getMessageBody();
                    if(lastMessages.get(lastMessage)!=null){
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SMSBroadcastReceiver | Received duplicated message, ignoring: "+msgs[0].getMessageBody());
                        // Aborting also keeps the duplicate from reaching receivers after us.
                        abortBroadcast();
                        return;
                    }
                }

                bodyBuilder.append(msgs[i].getMessageBody());
            }

            sms.setContent(bodyBuilder.toString());

            //Whitelisted messages are left to other receivers

            if(SmsWhitelist.getInstance(context).isWhitelisted(context, sms.getPeer(), sms.getContent())==true){
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SMSBroadcastReceiver | Received whitelist message from:"+sms.getPeer()+", ignoring: "+sms.getContent());

            }else{
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SMSBroadcastReceiver | Storing key: "+lastMessage);
                lastMessages.put(lastMessage, lastMessage);
                // A replace-type message removes the earlier message from the same peer with the
                // same protocol id before the new one is stored.
                if(isReplace && protocolId > 0) {
                    SyncManager.deleteOldMessage(context, sms.getPeer(), protocolId);
                }
                sms.setNetworkId(UUID.randomUUID().toString());
                // Replaces the network timestamp set above with the local receive time. The
                // network value was only needed for the duplicate key.
                sms.setTimestamp(System.currentTimeMillis());
                // Copied into a final local for use in the anonymous Runnable.
                final int fProtocolId = protocolId;

                /*
                Consume the broadcast; the message itself is handed to comlib.
                 */
                abortBroadcast();

                // The broadcast is already aborted before this thread starts. Storage and
                // notification run off the receiver's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //Let comlib handle unprocessed messages if executing in background
                        SyncManager.smsReceived(sms, fProtocolId, isRunning);
                        //Notify sms if running
                        if(isRunning)
                            SMSModule.getInstance().processReceivedSms(sms);

                    }
                }).start();
            }

        }
    }

    /**
     * Matches the full receiver class name exactly, not the package.
     */
    private boolean isTroubleApp(String packageInfo) {
        boolean found = false;

        for(String trouble: TROUBLE_APPS) {
            if(trouble.equals(packageInfo)) {
                found = true;
                break;
            }
        }

        return found;
    }

    private void processSentNotification(Intent intent) {

        String messageId = intent.getStringExtra("messageId");
        String contact = intent.getStringExtra("contact");

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SMSBroadcastReceiver | onReceive sentMessageReceiver | " +
                "action=" + intent.getAction() + " | resultCode=" + getResultCode() + " | contact="+contact+ " | messageID=" + messageId);

        //Check the message status for the sent intents
        if(messageId != null) {
            // Each part reports on its own. Any failed part reports FAILED at once, so a multipart
            // message can report FAILED more than once.
            if(getResultCode() == Activity.RESULT_OK) {
                MultipartMessage multipartMsg = sMultipartPendingIntents.get(messageId);

                if(multipartMsg != null) {
                    multipartMsg.incrementSentCounter();

                    // SENT is reported only when the last part's confirmation arrives. The entry
                    // is kept so delivery reports can still be counted.
                    if(multipartMsg.getSentCounter() == multipartMsg.getPartsNum()) {
                        SMSModule.getInstance().processSmsStatusChangeEvent(messageId, contact, SMSMessage.Status.SENT);
                    }

                } else {
                    SMSModule.getInstance().processSmsStatusChangeEvent(messageId, contact, SMSMessage.Status.SENT);
                }

            } else {
                SMSModule.getInstance().processSmsStatusChangeEvent(messageId, contact, SMSMessage.Status.FAILED);
            }
        }
    }

    private void processDeliveredNotification(Intent intent) {
        // Stays -1 when there is no PDU or it cannot be parsed, and then no status event fires.
        int msgStatus = -1;
        int CORRUPTED_PDU_ERROR = 64;

        String messageId = intent.getStringExtra("messageId");
        String contact = intent.getStringExtra("contact");
        byte[] rawPdu = intent.getByteArrayExtra("pdu");

        if(rawPdu != null) {
            SmsMessage smsMessage = SmsMessage.createFromPdu(rawPdu);

            if(smsMessage != null) {
                msgStatus = smsMessage.getStatus();
            }
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,  "SMSBroadcastReceiver | onReceive deliveredMessageReceiver | " +
                "action=" + intent.getAction() + " | msgStatus=" + msgStatus + " | contact="+contact+" | messageID=" + messageId);

        if(messageId != null) {

            // Status 0 counts as delivered. The entry is removed only after all parts are
            // delivered.
            if(msgStatus == 0) {
                MultipartMessage multipartMsg = sMultipartPendingIntents.get(messageId);

                if(multipartMsg != null) {
                    multipartMsg.incrementDeliveryCounter();

                    if(multipartMsg.getDeliveryCounter() == multipartMsg.getPartsNum()) {
                        SMSModule.getInstance().processSmsStatusChangeEvent(messageId, contact, SMSMessage.Status.DELIVERED);
                        sMultipartPendingIntents.remove(messageId);
                    }

                } else {
                    SMSModule.getInstance().processSmsStatusChangeEvent(messageId, contact, SMSMessage.Status.DELIVERED);
                }

            } else if (msgStatus >= CORRUPTED_PDU_ERROR) {
                SMSModule.getInstance().processSmsStatusChangeEvent(messageId, contact, SMSMessage.Status.FAILED);
            }
        }
    }


    /**
     * The key must be the messageId carried by the SMS_SENT and SMS_DELIVERED intents for this
     * message.
     */
    public static void addToPending(String key, MultipartMessage value) {
        sMultipartPendingIntents.put(key, value);
    }
}
