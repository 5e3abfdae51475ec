package com.dortatra.wcl.sdk.mms.transaction;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.mms.TokenInfo;
import com.dortatra.wcl.sdk.mms.TokenManager;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.dortatra.wcl.sdk.sync.SyncDB;
import com.dortatra.wcl.sdk.sync.SyncEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import obfuscated.ApnContract;
import obfuscated.ApnQuery;
import obfuscated.MmsException;
import obfuscated.MmsImagePdu;
import obfuscated.MmsMessageData;
import obfuscated.MmsPdu;
import obfuscated.MmsSendConf;
import obfuscated.NotificationPdu;
import obfuscated.PduParser;
import obfuscated.PduPersister;

/**
 * Runs the MMS transactions with the operator's MMSC over HTTP: downloads of notified messages, sends of
 * stored messages and read reports. Each ends with the "transaction completed" broadcast (extras uri,
 * state 1 done / 4 failed, type, localId) that {@link PushReceiver} handles; a send also tells its start
 * through the progress broadcast. Started without extras it downloads every notified message still
 * waiting in the inbox.
 */
public class TransactionService extends IntentService {
    private static final String TAG = "TransactionService";

    public static final int TYPE_NOTIFICATION = 0;
    public static final int TYPE_RETRIEVE = 1;
    public static final int TYPE_SEND = 2;
    public static final int TYPE_READ_REC = 3;

    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 4;

    public TransactionService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String uri = intent.getStringExtra("uri");
        int type = intent.getIntExtra("type", TYPE_NOTIFICATION);
        if (type == TYPE_SEND && uri != null) {
            send(Uri.parse(uri), intent.getLongExtra("token", -1));
        } else if (type == TYPE_READ_REC) {
            readRec(intent.getByteArrayExtra("pdu"));
        } else if (uri != null) {
            retrieve(Uri.parse(uri), intent.getStringExtra("localId"));
        } else {
            retrievePending();
        }
    }

    private void completed(Uri uri, int state, int type, String localId) {
        Intent done = new Intent("android.intent.action.TRANSACTION_COMPLETED_ACTION_W");
        done.setPackage(getPackageName());
        done.putExtra("uri", uri);
        done.putExtra("state", state);
        done.putExtra("type", type);
        done.putExtra("localId", localId == null ? "" : localId);
        sendBroadcast(done);
    }

    /** One HTTP exchange with the MMSC: POST of {@code pdu}, or GET of {@code url} when pdu is null. */
    private byte[] http(String url, byte[] pdu) throws IOException {
        TransactionSettings settings = new TransactionSettings(this, null);
        String target = url != null ? url : settings.getMmscUrl();
        if (target == null || target.isEmpty()) {
            throw new IOException("no MMSC address");
        }
        HttpURLConnection connection = (HttpURLConnection) (settings.isProxySet()
                ? new URL(target).openConnection(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(settings.getProxyAddress(), settings.getProxyPort())))
                : new URL(target).openConnection());
        try {
            connection.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
            if (pdu != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/vnd.wap.mms-message");
                connection.setFixedLengthStreamingMode(pdu.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(pdu);
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("MMSC answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Sends the stored message {@code uri}; on success it gets its message id and moves to the sent box. */
    private void send(Uri uri, long token) {
        TokenInfo info = TokenManager.getByNativeId(uri.getLastPathSegment());
        String localId = info != null ? info.getMessageId() : null;
        Intent progress = new Intent("com.android.mms.PROGRESS_STATUS");
        progress.setPackage(getPackageName());
        progress.putExtra("token", token);
        progress.putExtra("progress", -1);
        sendBroadcast(progress);
        int state = STATE_FAILED;
        try {
            MmsPdu pdu = PduPersister.getPersister(this).load(uri);
            MmsPdu answer = new PduParser(http(null, MmsConverter.compose(getContentResolver(), pdu))).parse();
            if (answer instanceof MmsSendConf && ((MmsSendConf) answer).getResponseStatus() == 128) {
                ContentValues values = new ContentValues(3);
                byte[] messageId = ((MmsSendConf) answer).getMessageId();
                if (messageId != null) {
                    values.put("m_id", new String(messageId));
                }
                values.put("resp_st", 128);
                values.put("msg_box", 2);
                ApnQuery.update(this, getContentResolver(), uri, values, null, null);
                state = STATE_SUCCESS;
            }
        } catch (IOException | MmsException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "send failed: " + uri, e);
        }
        completed(uri, state, TYPE_SEND, localId);
    }

    /** Downloads the message the notification {@code uri} tells of and stores it in the inbox. */
    private void retrieve(Uri uri, String localId) {
        Uri stored = null;
        try {
            MmsPdu pdu = PduPersister.getPersister(this).load(uri);
            if (!(pdu instanceof NotificationPdu) || ((NotificationPdu) pdu).getTransactionId() == null) {
                throw new MmsException("not a notification: " + uri);
            }
            NotificationPdu notification = (NotificationPdu) pdu;
            MmsPdu message = new PduParser(http(new String(notification.getTransactionId()), null)).parse();
            if (!(message instanceof MmsImagePdu)) {
                throw new MmsException("no message at " + new String(notification.getTransactionId()));
            }
            stored = PduPersister.getPersister(this).persist(message, ApnContract.Mms.Inbox.CONTENT_URI);
            getContentResolver().delete(uri, null, null);
            if (notification.getTransactionIdSuffix() != null) {
                MmsPdu response = new MmsPdu(MmsMessageData.TYPE_NOTIFYRESP_IND);
                response.setHeader(MmsMessageData.TRANSACTION_ID, notification.getTransactionIdSuffix());
                // 129: retrieved
                response.setHeader(MmsMessageData.STATUS, 129);
                http(null, MmsConverter.compose(getContentResolver(), response));
            }
        } catch (IOException | MmsException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "retrieve failed: " + uri, e);
        }
        completed(stored != null ? stored : uri, stored != null ? STATE_SUCCESS : STATE_FAILED, TYPE_RETRIEVE, localId);
    }

    /** Downloads every notified message still in the inbox. */
    private void retrievePending() {
        Cursor c = ApnQuery.query(this, getContentResolver(), ApnContract.Mms.Inbox.CONTENT_URI, new String[] {"_id"}, "m_type=?",
                new String[] {String.valueOf(MmsMessageData.TYPE_NOTIFICATION_IND)}, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                SyncEntry entry = SyncDB.getSyncEntry(SyncEntry.Type.MMS, id);
                retrieve(Uri.withAppendedPath(ApnContract.Mms.CONTENT_URI, String.valueOf(id)), entry != null ? entry.getNetworkId() : null);
            }
        } finally {
            c.close();
        }
    }

    private void readRec(byte[] pdu) {
        int state = STATE_FAILED;
        if (pdu != null) {
            try {
                http(null, pdu);
                state = STATE_SUCCESS;
            } catch (IOException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "read report failed", e);
            }
        }
        completed(null, state, TYPE_READ_REC, null);
    }
}
