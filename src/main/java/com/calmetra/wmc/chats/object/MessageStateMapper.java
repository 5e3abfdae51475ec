/*
 * Maps messaging-library records onto one MessageState for status display and one MessageTech for
 * transport. The static stateOf, groupStateOf and fileTransferStateOf can be called directly, as
 * the sticker entry does with fileTransferStateOf; an instance wraps one chat or group message,
 * and its getState and getTech dispatch on whichever source field is non-null. Each mapper tests
 * timeout first, then splits on direction: outgoing records get detailed states, while incoming
 * ones get only STATE_FAILED or STATE_UNDEFINED apart from a timeout.
 */
package com.calmetra.wmc.chats.object;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatMessage;

public class MessageStateMapper {

    /**
     * Display states shared by one-to-one, group and file transfer records; every mapper starts
     * from STATE_UNDEFINED and keeps it whenever a source state has no explicit case.
     */
    public enum MessageState {
        STATE_SENT,
        STATE_DELIVERED,
        STATE_PARTIALLY_DELIVERED,
        STATE_DISPLAYED,
        STATE_PARTIALLY_DISPLAYED,
        STATE_FAILED,
        STATE_PENDING,
        STATE_UNDEFINED,
        STATE_SENDING,
        STATE_RECEIVED,
        STATE_NO_DELIVERY_NOTIFICATIONS,
        STATE_TIMEOUT,
        STATE_NONE
    }

    /**
     * Transport categories; getTech folds each source's own tech enum into these four and returns
     * TECH_NONE for anything unmatched.
     */
    public enum MessageTech {
        TECH_IM, TECH_XMS, TECH_STDALONE, TECH_NONE
    }

    /**
     * Each public constructor sets exactly one of the first two fields; getState and getTech test
     * the fields in declaration order, so the first non-null one decides.
     */
    private ChatMessage chatMessage;

    private GroupChatMessage groupChatMessage;

    private FileTransferInfo fileTransferInfo;

    public MessageStateMapper(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public MessageStateMapper(GroupChatMessage groupChatMessage) {
        this.groupChatMessage = groupChatMessage;
    }

    /**
     * Precedence is chat message, then group message, then file transfer info; with none set the
     * result is STATE_UNDEFINED.
     */
    public MessageState getState() {
        if (chatMessage != null) {
            return stateOf(chatMessage);
        } else if (groupChatMessage != null) {
            return groupStateOf(groupChatMessage);
        } else if (fileTransferInfo != null) {
            return fileTransferStateOf(fileTransferInfo);
        }

        return MessageState.STATE_UNDEFINED;
    }

    public static MessageState stateOf(ChatMessage chatMessage) {
        MessageState messageState = MessageState.STATE_UNDEFINED;
        // The timeout test comes before the direction test, so a pending or sent message whose
        // timeout state is TIMEOUT or IGNORE yields STATE_TIMEOUT whether incoming or outgoing.
        if ((chatMessage.getState() == ChatMessage.State.STATE_PENDING || chatMessage.getState() == ChatMessage.State.STATE_SENT)
            && (chatMessage.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT
            || chatMessage.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_IGNORE)) {
            messageState = MessageState.STATE_TIMEOUT;
        } else if (!chatMessage.getIncoming()) {
            // Outgoing states map one to one onto the same-named MessageState, e.g. STATE_SENDING
            // to STATE_SENDING; unlisted states become STATE_UNDEFINED.
            switch (chatMessage.getState()) {
                case STATE_FAILED:
                    messageState = MessageState.STATE_FAILED;
                    break;

                case STATE_SENT:
                    messageState = MessageState.STATE_SENT;
                    break;

                case STATE_DELIVERED:
                    messageState = MessageState.STATE_DELIVERED;
                    break;

                case STATE_DISPLAYED:
                    messageState = MessageState.STATE_DISPLAYED;
                    break;

                case STATE_PENDING:
                    messageState = MessageState.STATE_PENDING;
                    break;

                case STATE_SENDING:
                    messageState = MessageState.STATE_SENDING;
                    break;

                case STATE_RECEIVED:
                    messageState = MessageState.STATE_RECEIVED;
                    break;

                case STATE_NONE:
                    messageState = MessageState.STATE_NONE;
                    break;

                default:
                    messageState = MessageState.STATE_UNDEFINED;
                    break;
            }
        } else {
            // Incoming messages only report failure; every other incoming state, including
            // delivered or displayed, becomes STATE_UNDEFINED.
            switch (chatMessage.getState()) {
                case STATE_FAILED:
                    messageState = MessageState.STATE_FAILED;
                    break;

                default:
                    messageState = MessageState.STATE_UNDEFINED;
                    break;
            }
        }

        return messageState;
    }

    public static MessageState groupStateOf(GroupChatMessage groupChatMessage) {
        MessageState messageState = MessageState.STATE_UNDEFINED;
        // Same timeout rule as stateOf, using the shared ChatMessage state and timeout enums.
        if ((groupChatMessage.getState() == ChatMessage.State.STATE_PENDING || groupChatMessage.getState() == ChatMessage.State.STATE_SENT)
            && (groupChatMessage.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_TIMEOUT
            || groupChatMessage.getTimeoutState() == ChatMessage.TimeoutState.TIMEOUT_STATE_IGNORE)) {
            messageState = MessageState.STATE_TIMEOUT;
        } else if (!groupChatMessage.getIncoming()) {
            // Group messages report delivery progress only through STATE_SENT plus partial states;
            // a state without a case, such as STATE_DELIVERED, becomes STATE_UNDEFINED.
            switch (groupChatMessage.getState()) {
                case STATE_FAILED:
                    messageState = MessageState.STATE_FAILED;
                    break;

                // Display progress outranks delivery progress: display SOME gives
                // STATE_PARTIALLY_DISPLAYED even when delivery is FULL, and only display NONE
                // looks at delivery, e.g. delivery SOME gives STATE_PARTIALLY_DELIVERED.
                case STATE_SENT:
                    if (groupChatMessage.getDisplayPartialState() == GroupChatMessage.PartialDisplayState.SOME) {
                        messageState = MessageState.STATE_PARTIALLY_DISPLAYED;
                    } else if (groupChatMessage.getDisplayPartialState() == GroupChatMessage.PartialDisplayState.FULL) {
                        messageState = MessageState.STATE_DISPLAYED;
                    } else if (groupChatMessage.getDisplayPartialState() == GroupChatMessage.PartialDisplayState.NONE) {
                        if (groupChatMessage.getDeliverPartialState() == GroupChatMessage.PartialDeliverState.SOME) {
                            messageState = MessageState.STATE_PARTIALLY_DELIVERED;
                        } else if (groupChatMessage.getDeliverPartialState() == GroupChatMessage.PartialDeliverState.FULL) {
                            messageState = MessageState.STATE_DELIVERED;
                        } else if (groupChatMessage.getDeliverPartialState() == GroupChatMessage.PartialDeliverState.NONE) {
                            messageState = MessageState.STATE_SENT;
                        } else {
                            // Any partial-delivery value other than SOME, FULL or NONE falls back
                            // to plain STATE_SENT, as does an unrecognised display value below.
                            messageState = MessageState.STATE_SENT;
                        }
                    } else {
                        messageState = MessageState.STATE_SENT;
                    }
                    break;

                case STATE_PENDING:
                    messageState = MessageState.STATE_PENDING;
                    break;

                case STATE_SENDING:
                    messageState = MessageState.STATE_SENDING;
                    break;

                case STATE_RECEIVED:
                    messageState = MessageState.STATE_RECEIVED;
                    break;

                case STATE_NONE:
                    messageState = MessageState.STATE_NONE;
                    break;

                default:
                    messageState = MessageState.STATE_UNDEFINED;
                    break;
            }
        } else {
            // As for one-to-one messages, incoming group messages map only STATE_FAILED.
            switch (groupChatMessage.getState()) {
                case STATE_FAILED:
                    messageState = MessageState.STATE_FAILED;
                    break;

                default:
                    messageState = MessageState.STATE_UNDEFINED;
                    break;
            }
        }

        return messageState;
    }

    public static MessageState fileTransferStateOf(FileTransferInfo info) {
        MessageState messageState = MessageState.STATE_UNDEFINED;

        // Unlike the chat mappers, only FT_TIMEOUT_STATE_TIMEOUT counts, and it applies in any
        // transfer state, before direction is checked.
        if (info.getTimeoutState() == FileTransferInfo.TimeoutState.FT_TIMEOUT_STATE_TIMEOUT) {
            messageState = MessageState.STATE_TIMEOUT;
        } else if (!info.isIncoming()) {
            switch (info.getState()) {
                // Cancellation by either side and expiry are all reported as failure.
                case FT_STATE_CANCELLED_LOCALLY:
                case FT_STATE_CANCELLED_REMOTELY:
                case FT_STATE_EXPIRED:
                case FT_STATE_FAILED:
                    messageState = MessageState.STATE_FAILED;
                    break;

                // A finished outgoing transfer is refined like a sent group message: display SOME
                // gives STATE_PARTIALLY_DISPLAYED, display NONE with delivery FULL gives
                // STATE_DELIVERED, display NONE with delivery NONE gives STATE_SENT.
                case FT_STATE_TRANSFERRED:
                    if (info.getDisplayPartialState() == FileTransferInfo.PartialDisplayState.SOME) {
                        messageState = MessageState.STATE_PARTIALLY_DISPLAYED;
                    } else if (info.getDisplayPartialState() == FileTransferInfo.PartialDisplayState.FULL) {
                        messageState = MessageState.STATE_DISPLAYED;
                    } else if (info.getDisplayPartialState() == FileTransferInfo.PartialDisplayState.NONE) {
                        if (info.getDeliverPartialState() == FileTransferInfo.PartialDeliverState.SOME) {
                            messageState = MessageState.STATE_PARTIALLY_DELIVERED;
                        } else if (info.getDeliverPartialState() == FileTransferInfo.PartialDeliverState.FULL) {
                            messageState = MessageState.STATE_DELIVERED;
                        } else if (info.getDeliverPartialState() == FileTransferInfo.PartialDeliverState.NONE) {
                            messageState = MessageState.STATE_SENT;
                        } else {
                            messageState = MessageState.STATE_SENT;
                        }
                    } else {
                        messageState = MessageState.STATE_SENT;
                    }
                    break;

                // Only delivery SOME marks partial delivery here; every other partial-delivery
                // value counts as fully delivered.
                case FT_STATE_DELIVERED:
                    if (info.getDeliverPartialState() == FileTransferInfo.PartialDeliverState.SOME) {
                        messageState = MessageState.STATE_PARTIALLY_DELIVERED;
                    } else {
                        messageState = MessageState.STATE_DELIVERED;
                    }
                    break;

                // Likewise only display SOME marks partial display.
                case FT_STATE_DISPLAYED:
                    if (info.getDisplayPartialState() == FileTransferInfo.PartialDisplayState.SOME) {
                        messageState = MessageState.STATE_PARTIALLY_DISPLAYED;
                    } else {
                        messageState = MessageState.STATE_DISPLAYED;
                    }
                    break;

                // Outgoing in-progress states such as FT_STATE_IDLE, FT_STATE_TRANSFERRING,
                // FT_STATE_CONNECTING, FT_STATE_TRANSFER_QUEUE and FT_STATE_PENDING_RESUME land
                // here as STATE_UNDEFINED.
                default:
                    messageState = MessageState.STATE_UNDEFINED;
                    break;
            }
        } else {
            // Incoming transfers report only the failure group; arrived or in-progress incoming
            // transfers become STATE_UNDEFINED.
            switch (info.getState()) {
                case FT_STATE_CANCELLED_LOCALLY:
                case FT_STATE_CANCELLED_REMOTELY:
                case FT_STATE_EXPIRED:
                case FT_STATE_FAILED:
                    messageState = MessageState.STATE_FAILED;
                    break;

                default:
                    messageState = MessageState.STATE_UNDEFINED;
                    break;
            }
        }

        return messageState;
    }

    /**
     * Each branch returns as soon as a case matches; an unmatched tech breaks out of its switch
     * and reaches the final TECH_NONE.
     */
    public MessageTech getTech() {
        if (chatMessage != null) {
            switch (chatMessage.getTech()) {
                case TECH_IM:
                    return MessageTech.TECH_IM;

                case TECH_NONE:
                    return MessageTech.TECH_NONE;

                // Both XMS variants collapse into one category for one-to-one messages.
                case TECH_XMSoIP:
                case TECH_XMS:
                    return MessageTech.TECH_XMS;

                case TECH_STDALONE:
                    return MessageTech.TECH_STDALONE;

                default:
                    break;
            }
        } else if (groupChatMessage != null) {
            // The group switch lists no TECH_XMSoIP case, so any tech not listed here ends as
            // TECH_NONE.
            switch (groupChatMessage.getTech()) {
                case TECH_IM:
                    return MessageTech.TECH_IM;

                case TECH_NONE:
                    return MessageTech.TECH_NONE;

                case TECH_XMS:
                    return MessageTech.TECH_XMS;

                case TECH_STDALONE:
                    return MessageTech.TECH_STDALONE;

                default:
                    break;
            }
        } else if (fileTransferInfo != null) {
            // File transfer techs fold into message techs: HTTP and MSRP both count as TECH_IM,
            // XMS as TECH_XMS and plugin transfers as TECH_STDALONE.
            switch (fileTransferInfo.getTech()) {
                case FT_TECH_NONE:
                    return MessageTech.TECH_NONE;

                case FT_TECH_HTTP:
                    return MessageTech.TECH_IM;

                case FT_TECH_XMS:
                    return MessageTech.TECH_XMS;

                case FT_TECH_MSRP:
                    return MessageTech.TECH_IM;

                case FT_TECH_PLUGIN:
                    return MessageTech.TECH_STDALONE;

                default:
                    break;
            }
        }

        // Reached when no source is set or the source's tech has no case above.
        return MessageTech.TECH_NONE;
    }
}
