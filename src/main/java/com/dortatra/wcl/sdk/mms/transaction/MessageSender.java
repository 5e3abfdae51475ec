package com.dortatra.wcl.sdk.mms.transaction;

import obfuscated.MessageSendException;

/**
 * Base interface for message senders.
 */
public interface MessageSender {

    /**
     * Separator between multiple recipient addresses held in one string.
     */
    public static final String RECIPIENTS_SEPARATOR = ";";

    /**
     * Sends the MMS with the given id.
     *
     * @throws MessageSendException
     */
    boolean sendMessage(long mmsId) throws MessageSendException;

}
