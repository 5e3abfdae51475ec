package com.dortatra.wcl.sdk.mms.transaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;

import java.io.IOException;

import obfuscated.MessageSendException;
import obfuscated.MmsHeader;
import obfuscated.MmsMessageData;
import obfuscated.MmsPdu;

/**
 * Hands a stored MMS (and read reports) to the {@link TransactionService}, which sends them to the
 * MMSC.
 */
public class MmsMessageSender implements MessageSender {
    private final Context mContext;
    private final Uri mMessageUri;
    private final long mMessageSize;

    public MmsMessageSender(Context context, Uri messageUri, long messageSize) {
        mContext = context;
        mMessageUri = messageUri;
        mMessageSize = messageSize;
    }

    /** Queues the message for sending under {@code token}; refused when it is larger than allowed. */
    @Override
    public boolean sendMessage(long token) throws MessageSendException {
        if (mMessageUri == null) {
            throw new MessageSendException("no message to send");
        }
        if (mMessageSize > AppSettingsHandler.getMaxMmsSize()) {
            throw new MessageSendException("message of " + mMessageSize + " bytes exceeds " + AppSettingsHandler.getMaxMmsSize());
        }
        Intent intent = new Intent(mContext, TransactionService.class);
        intent.putExtra("uri", mMessageUri.toString());
        intent.putExtra("type", TransactionService.TYPE_SEND);
        intent.putExtra("token", token);
        mContext.startService(intent);
        return true;
    }

    /** Sends a read report (M-Read-Rec.ind) for message {@code messageId} to {@code to}. */
    public static void sendReadRec(Context context, String to, String messageId, int status) {
        MmsPdu readRec = new MmsPdu(MmsMessageData.TYPE_READ_REC_IND);
        readRec.setHeader(MmsMessageData.TO, new MmsHeader[] {new MmsHeader(to)});
        readRec.setHeader(MmsMessageData.MESSAGE_ID, new MmsHeader(messageId).getTextString());
        readRec.setHeader(MmsMessageData.READ_STATUS, status);
        readRec.setHeader(MmsMessageData.DATE, System.currentTimeMillis() / 1000);
        try {
            Intent intent = new Intent(context, TransactionService.class);
            intent.putExtra("type", TransactionService.TYPE_READ_REC);
            intent.putExtra("pdu", MmsConverter.compose(context.getContentResolver(), readRec));
            context.startService(intent);
        } catch (IOException e) {
            // a read report holds no parts: composing it reads nothing
            throw new IllegalStateException(e);
        }
    }
}
