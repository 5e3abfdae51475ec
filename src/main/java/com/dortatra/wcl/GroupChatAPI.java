package com.dortatra.wcl;

import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Group chat API functions and event subscriptions
 */
public class GroupChatAPI {

    /**
     * Callback to receive GroupChatUpdated events
     */
    public interface EventGroupChatUpdatedCallback {
        /**
         * Event handler for group chat updates
         *
         * @param groupChatInfo The latest GroupChatInfo for a particular group chat
         */
        void onEventGroupChatUpdated(GroupChatInfo groupChatInfo);
    }

    /**
     * Callback to receive GroupChatDeleted events
     */
    public interface EventGroupChatDeletedCallback {
        /**
         * Event handler for group chat deletion
         *
         * @param groupChatId The URI of the deleted group chat
         */
        void onEventGroupChatDeleted(URI groupChatId);
    }

    /**
     * Callback to receive GroupChatParticipantsUpdated events
     */
    public interface EventGroupChatParticipantsUpdatedCallback {
        /**
         * Event handler for group chat participants update
         *
         * @param groupChatId   The URI of the associated group chat
         * @param participants  The complete group chat participants
         */
        void onEventGroupChatParticipantsUpdated(URI groupChatId, GroupChatParticipantsBundle participants);
    }

    /**
     * Callback to receive GroupChatMessageAdded events
     */
    public interface EventGroupChatMessageAddedCallback {
        /**
         * Event handler for incoming group chat message received
         *
         * @param groupChatId  The URI of the associated group chat
         * @param message      The latest GroupChatMessage for the associated group chat
         */
        void onEventGroupChatMessageAdded(URI groupChatId, GroupChatMessage message);
    }

    /**
     * Callback to receive GroupChatMessageUpdated events
     */
    public interface EventGroupChatMessageUpdatedCallback {
        /**
         * Event handler for updates to outgoing group chat message
         *
         * @param groupChatId  The URI of the associated group chat
         * @param message      The updated message
         */
        void onEventGroupChatMessageUpdated(URI groupChatId, GroupChatMessage message);
    }

    /**
     * Callback to receive GroupChatMessageParticipantStateUpdated events
     */
    public interface EventGroupChatMessageParticipantStateUpdatedCallback {
        /**
         * Event handler for updates about message state for a conversation participant
         *
         * @param groupChatId   The URI of the associated group chat
         * @param messageId     The ID of the updated message
         * @param participant   The participant for which the message state is being updated
         * @param messageState  The state of the message for the specified participant
         * @param dateTimeState The time for the update
         */
        void onEventGroupChatMessageParticipantStateUpdated(URI groupChatId, int messageId, URI participant,
                                                            ChatMessage.State messageState, Date dateTimeState);
    }

    /**
     * Callback to receive EventSelfIsTyping Events
     */
    public interface EventSelfIsTypingCallback {
        /**
         * Event handler for self typing
         *
         * @param groupChatId The URI of the associated conversation
         * @param isTyping    Whether or not the local client is typing.
         */
        void onEventSelfIsTyping(URI groupChatId, boolean isTyping);
    }

    /**
     * Callback to receive EventParticipantIsTypingCallback events
     */
    public interface EventParticipantIsTypingCallback {
        /**
         * Event handler for participant typing
         *
         * @param groupChatId    The URI of the associated conversation
         * @param participantUri The URI of the participant
         * @param isTyping       Whether or not participant is typing
         */
        void onEventParticipantIsTyping(URI groupChatId, URI participantUri, boolean isTyping);
    }

    /**
     * Callback to receive the result of participant actions
     *
     */
    public interface GroupChatParticipantActionCallback {
        /**
         * Function that receives success or failure status of callback.
         *
         * @param success true if participant action successful, false if failed.
         */
        void onGroupChatParticipantAction(boolean success);
    }

    /**
     * Callback to receive GroupChatMessage, result of get message api call
     *
     */
    public interface GroupChatMessageCallback {
        /**
         * Function that receives the result of get group chat message request.
         *
         * @param message   group chat message
         */
        void onGroupChatMessage(GroupChatMessage message);
    }

    /**
     * Callback to receive message sent result
     *
     */
    public interface SendMessageCallback {

        /**
         * Function to be called with the sent message.
         *
         * @param message       The sent message
         */
        void onMessageSent(GroupChatMessage message);
    }

    /**
     * Callback to receive GroupChatInfo, result of get group chat info api call
     *
     */
    public interface GroupChatInfoCallback {
        /**
         * Function that receives the result of get group chat info request.
         *
         * @param info   group chat info
         */
        void onGroupChatInfo(GroupChatInfo info);
    }

    /**
     * Callback to receive GroupChatDeleted, result of delete group chat api call
     *
     */
    public interface GroupChatDeletedCallback {
        /**
         * Function to receive the success or failure status of delete group chat request.
         *
         * @param success true if group chat successfully deleted, false otherwise.
         */
        void onGroupChatDeleted(boolean success);
    }

    /**
     * Callback to receive GroupChatInfo updates from calls to startGroupChat and createGroupChat
     *
     */
    public interface GroupChatUpdatedCallback {

        /**
         * Function that receives the updated GroupChatInfo
         *
         * @param info The updated GroupChatInfo object
         */
        void onGroupChatUpdated(GroupChatInfo info);
    }

    /**
     * Maps each unfiltered callback to the listener id returned by its native subscribe call, so
     * that unsubscribe can pass the same id back. Callbacks are matched by equals and hashCode, so
     * one callback holds at most one native listener for this event type. The map is also the lock
     * for its own subscribe and unsubscribe methods, which relies on the field never being
     * reassigned.
     */
    private static HashMap<EventGroupChatUpdatedCallback, Long> eventGroupChatUpdatedSubscriptions =
            new HashMap<EventGroupChatUpdatedCallback, Long>();

    /**
     * Same scheme as eventGroupChatUpdatedSubscriptions: one native listener id per callback, and
     * the map is the lock.
     */
    private static HashMap<EventGroupChatDeletedCallback, Long> eventGroupChatDeletedSubscriptions =
            new HashMap<EventGroupChatDeletedCallback, Long>();

    /**
     * Same scheme as eventGroupChatUpdatedSubscriptions, for participant list updates.
     */
    private static HashMap<EventGroupChatParticipantsUpdatedCallback, Long>
            eventGroupChatParticipantsUpdatedSubscriptions =
            new HashMap<EventGroupChatParticipantsUpdatedCallback, Long>();

    /**
     * Same scheme as eventGroupChatUpdatedSubscriptions, for added messages.
     */
    private static HashMap<EventGroupChatMessageAddedCallback, Long> eventGroupChatMessageAddedSubscriptions =
            new HashMap<EventGroupChatMessageAddedCallback, Long>();

    private static HashMap<EventGroupChatMessageUpdatedCallback, Long> eventGroupChatMessageUpdatedSubscriptions =
            new HashMap<EventGroupChatMessageUpdatedCallback, Long>();

    /**
     * Same scheme as eventGroupChatUpdatedSubscriptions, for the local typing state.
     */
    private static HashMap<EventSelfIsTypingCallback, Long> eventSelfIsTypingSubscriptions =
            new HashMap<EventSelfIsTypingCallback, Long>();

    private static HashMap<EventParticipantIsTypingCallback, Long> eventParticipantIsTypingSubscriptions =
            new HashMap<EventParticipantIsTypingCallback, Long>();

    /**
     * Filtered subscriptions are keyed by callback together with a group chat URI. The Void type
     * argument means no extra filter value is used. A callback subscribed to several chats holds a
     * separate native listener id for each chat. These are kept apart from the unfiltered maps, so
     * one callback may be registered both ways, and each way needs its own unsubscribe.
     */
    private static FilteredEventCallbackCollection<EventGroupChatUpdatedCallback, URI, Void>
            filteredEventGroupChatUpdatedSubscriptions =
            new FilteredEventCallbackCollection<EventGroupChatUpdatedCallback, URI, Void>();

    /**
     * Keyed by callback and chat URI. It is independent of eventGroupChatDeletedSubscriptions, so
     * a callback can be in both.
     */
    private static FilteredEventCallbackCollection<EventGroupChatDeletedCallback, URI, Void>
            filteredEventGroupChatDeletedSubscriptions =
            new FilteredEventCallbackCollection<EventGroupChatDeletedCallback, URI, Void>();

    private static FilteredEventCallbackCollection<EventGroupChatParticipantsUpdatedCallback, URI, Void>
            filteredEventGroupChatParticipantsUpdatedSubscriptions =
            new FilteredEventCallbackCollection<EventGroupChatParticipantsUpdatedCallback, URI, Void>();

    private static FilteredEventCallbackCollection<EventGroupChatMessageAddedCallback, URI, Void>
            filteredEventGroupChatMessageAddedSubscriptions =
            new FilteredEventCallbackCollection<EventGroupChatMessageAddedCallback, URI, Void>();

    private static FilteredEventCallbackCollection<EventGroupChatMessageUpdatedCallback, URI, Void>
            filteredEventGroupChatMessageUpdatedSubscriptions =
            new FilteredEventCallbackCollection<EventGroupChatMessageUpdatedCallback, URI, Void>();

    /**
     * This is the only collection with a third key, an Integer holding the participant filter
     * value given to subscribe. The same callback on the same chat with two different filter
     * values gets two native listeners.
     */
    private static
    FilteredEventCallbackCollection<EventGroupChatMessageParticipantStateUpdatedCallback, URI, Integer>
            filteredEventGroupChatMessageParticipantStateUpdatedSubscriptions =
            new FilteredEventCallbackCollection<EventGroupChatMessageParticipantStateUpdatedCallback, URI, Integer>();

    private static FilteredEventCallbackCollection<EventSelfIsTypingCallback, URI, Void>
            filteredEventSelfIsTypingSubscriptions =
            new FilteredEventCallbackCollection<EventSelfIsTypingCallback, URI, Void>();

    private static FilteredEventCallbackCollection<EventParticipantIsTypingCallback, URI, Void>
            filteredEventParticipantIsTypingSubscriptions =
            new FilteredEventCallbackCollection<EventParticipantIsTypingCallback, URI, Void>();

    /**
     * Accept the invitation to the group chat
     *
     * @param groupChatId   Group chat ID
     */
    public static native void acceptGroupChat(URI groupChatId);

    /**
     * Create a new Group Chat with selected participants.
     *
     * @param callback          The callback for this request.
     * @param type              GroupChatType.
     * @param participants      Participants.
     * @param messageRequest    Message request
     */
    public static native void createGroupChat(GroupChatUpdatedCallback callback,
                                              GroupChatInfo.GroupChatType type, Set<URI> participants,
                                              byte[] messageRequest);

    /**
     * Delete the specified group chat
     *
     * @param callback      Result callback
     * @param groupChatId   The URI of the related group chat
     */
    public static native void deleteGroupChat(GroupChatDeletedCallback callback, URI groupChatId);

    /**
     * Get the group chat info for the specified groupChatId
     *
     * @param callback      Result callback
     * @param groupChatId   The URI of the requested group chat
     */
    public static native void getGroupChatInfo(GroupChatInfoCallback callback, URI groupChatId);

    /**
     * Get the info for the specified message
     *
     * @param callback  Result callback
     * @param realId    The URI of the associated group chat
     * @param messageId The objectId of the message
     */
    public static native void getGroupChatMessage(GroupChatMessageCallback callback,
                                                  URI realId, int messageId);

    /**
     * Leave the existing group chat with participants.
     *
     * @param groupChatId   Group chat ID
     */
    public static native void leaveGroupChat(URI groupChatId);

    /**
     * Add participants to existing group chat.
     *
     * @param callback      Result of adding participants.
     * @param groupChatId   Group chat ID
     * @param participants  Participants
     */
    public static native void inviteParticipants(GroupChatParticipantActionCallback callback,
                                                 URI groupChatId, List<URI> participants);

    /**
     * Reject the invitation to the group chat
     *
     * @param groupChatId   Group chat ID
     */
    public static native void rejectGroupChat(URI groupChatId);

    /**
     * Remove participants from existing group chat.
     *
     * @param callback      Result of removing participants.
     * @param groupChatId   Group chat ID
     * @param participants  Participants
     */
    public static native void removeParticipants(GroupChatParticipantActionCallback callback,
                                                 URI groupChatId, List<URI> participants);

    /**
     *
     * This API is used by the client to issue a request to (re)send a group chat message.
     *
     * @param messageId  ID of the message to be resent
     */
    public static void resendMessage(int messageId) {
        // With no preferred tech given, the resend uses TECH_NONE. The native overload below is
        // the one that carries a choice.
        resendMessage(messageId, GroupChatMessage.Tech.TECH_NONE);
    }

    /**
     * Native overload; resendMessage(int) delegates here with TECH_NONE.
     */
    public static native void resendMessage(int messageId, GroupChatMessage.Tech preferredTech);

    /**
     * Send isTyping state for local client.
     *
     * @param groupChatId   Group chat ID
     * @param isTyping      isTyping state for this conversation (true means typing)
     */
    public static native void sendIsTyping(URI groupChatId, boolean isTyping);

    /**
     * Send a message to existing group chat participants.
     *
     * @param callback              Callback to handle sent message.
     * @param groupChatId           Group chat ID
     * @param messageRequest        Message request
     * @param notificationMedia     Media type of the message.
     * @param notificationTech      Notification technology.
     */
    public static native void sendMessage(SendMessageCallback callback, URI groupChatId,
                                          byte[] messageRequest, MediaType notificationMedia,
                                          GroupChatMessage.Tech notificationTech);

    /**
     * Send a message to existing group chat participants.
     *
     * @param callback              Callback to handle sent message.
     * @param groupChatId           Group chat ID
     * @param messageRequest        Message request
     * @param notificationMedia     Media type of the message.
     */
    public static void sendMessage(SendMessageCallback callback, URI groupChatId,
                                          byte[] messageRequest, MediaType notificationMedia) {
        // TECH_NONE is the default notification tech, as in the deprecated overloads.
        sendMessage(callback, groupChatId, messageRequest, notificationMedia, GroupChatMessage.Tech.TECH_NONE);
    }

    /**
     * Send a message to the provided participants.
     *
     * @param participants  The participants for the message
     * @param messageRequest The request to send
     * @param notificationMedia The media type of the message
     */
    @Deprecated
    public static void sendMessage(URI participants, byte[] messageRequest, MediaType notificationMedia) {
        // Deprecated form: the single URI named participants is passed where the native method
        // takes the group chat id. No SendMessageCallback is passed, so a caller of this form gets
        // no sent message back.
        sendMessage(null, participants, messageRequest, notificationMedia, GroupChatMessage.Tech.TECH_NONE);
    }

    /**
     * Send a message to the provided participants.
     *
     * @param participants  The participants for the message
     * @param messageRequest The request to send
     * @param notificationMedia The media type of the message
     * @param notificationTech The notification type
     */
    @Deprecated
    public static void sendMessage(URI participants, byte[] messageRequest, MediaType notificationMedia,
                                   GroupChatMessage.Tech notificationTech) {
        // Same as the overload above, but the caller's notification tech is kept instead of
        // TECH_NONE.
        sendMessage(null, participants, messageRequest, notificationMedia, notificationTech);
    }

    /**
     * Set the group chat message status to displayed.
     *
     * @param messageId     The objectID of the message
     */
    public static native void setMessageDisplayed(int messageId);

    /**
     * Create a new Group Chat with selected participants and send the message request.
     *
     * @param callback          The callback for this request.
     * @param type              GroupChatType.
     * @param participants      Participants.
     * @param messageRequest    Message request
     */
    public static native void startGroupChat(GroupChatUpdatedCallback callback,
                                              GroupChatInfo.GroupChatType type, Set<URI> participants,
                                              byte[] messageRequest);

    /**
     * This API is used to subscribe listener to the group chat deleted events of a group chat.
     *
     */
    public static void subscribeEventGroupChatDeleted(EventGroupChatDeletedCallback callback, URI groupChatId) {
        subscribeFilteredEventGroupChatDeleted(callback, groupChatId);
    }

    /**
     * Each native subscribe returns a listener id. The public wrappers store it in the maps above
     * and later pass it to the matching jniUnsubscribe call.
     */
    private static native long jniSubscribeEventGroupChatUpdated(EventGroupChatUpdatedCallback callback);

    private static native long jniSubscribeEventGroupChatDeleted(EventGroupChatDeletedCallback callback);

    private static native long jniSubscribeEventGroupChatParticipantsUpdated(
            EventGroupChatParticipantsUpdatedCallback callback);

    private static native long jniSubscribeEventGroupChatMessageAdded(EventGroupChatMessageAddedCallback callback);

    private static native long jniSubscribeEventGroupChatMessageUpdated(EventGroupChatMessageUpdatedCallback callback);

    private static native long jniSubscribeEventSelfIsTyping(EventSelfIsTypingCallback callback);

    private static native long jniSubscribeEventParticipantIsTyping(EventParticipantIsTypingCallback callback);

    /**
     * Filtered variants take the group chat URI along with the callback. The returned id is stored
     * per callback and chat pair.
     */
    private static native long jniSubscribeFilteredEventGroupChatUpdated(EventGroupChatUpdatedCallback callback,
                                                                         URI groupChatId);

    private static native long jniSubscribeFilteredEventGroupChatDeleted(EventGroupChatDeletedCallback callback,
                                                                         URI groupChatId);

    private static native long jniSubscribeFilteredEventGroupChatParticipantsUpdated(
            EventGroupChatParticipantsUpdatedCallback callback, URI groupChatId);

    private static native long jniSubscribeFilteredEventGroupChatMessageAdded(EventGroupChatMessageAddedCallback callback,
                                                                              URI groupChatId);

    private static native long jniSubscribeFilteredEventGroupChatMessageUpdated(EventGroupChatMessageUpdatedCallback callback,
                                                                                URI groupChatId);

    /**
     * The int argument receives participantFilterId from the public subscribe method.
     */
    private static native long jniSubscribeFilteredEventGroupChatMessageParticipantStateUpdated(
            EventGroupChatMessageParticipantStateUpdatedCallback callback,
            URI conversationId, int state);

    private static native long jniSubscribeFilteredEventSelfIsTyping(EventSelfIsTypingCallback callback,
                                                                         URI groupChatId);

    private static native long jniSubscribeFilteredEventParticipantIsTyping(EventParticipantIsTypingCallback callback,
                                                         URI groupChatId);

    /**
     * This API is used by the client application to subscribe to receive callback
     * events when content of existing group chat room has been updated.
     *
     * @param callback  Callback function to receive GroupChatUpdated events
     */
    public static void subscribeEventGroupChatUpdated(EventGroupChatUpdatedCallback callback) {
        // Check and put happen under one lock, so two threads subscribing the same callback cannot
        // both reach native code and leave a listener whose id is never stored. The native call
        // also runs while the lock is held, so an unsubscribe of the same callback waits until the
        // id is in the map.
        synchronized (eventGroupChatUpdatedSubscriptions) {
            // Subscribing a callback that is already registered does nothing. It never adds a
            // second native listener, so a single unsubscribe always removes it.
            if (!eventGroupChatUpdatedSubscriptions.containsKey(callback)) {
                eventGroupChatUpdatedSubscriptions.put(callback, jniSubscribeEventGroupChatUpdated(callback));
            }
        }
    }

    /**
     * This API is used by the client to subscribe to receive callback on group chat delete
     *
     * @param callback The callback event handler to receive the GroupChatDeleted() event
     */
    public static void subscribeEventGroupChatDeleted(EventGroupChatDeletedCallback callback) {
        // Same check and register under the map's lock as subscribeEventGroupChatUpdated; a repeat
        // subscribe is ignored.
        synchronized (eventGroupChatDeletedSubscriptions) {
            if (!eventGroupChatDeletedSubscriptions.containsKey(callback)) {
                eventGroupChatDeletedSubscriptions.put(callback, jniSubscribeEventGroupChatDeleted(callback));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when existing group chat room participants have been updated.
     *
     * @param callback  Callback function to receive GroupChatParticipantsUpdated events
     */
    public static void subscribeEventGroupChatParticipantsUpdated(
            EventGroupChatParticipantsUpdatedCallback callback) {
        // Same check and register under the map's lock as subscribeEventGroupChatUpdated; a repeat
        // subscribe is ignored.
        synchronized (eventGroupChatParticipantsUpdatedSubscriptions) {
            if (!eventGroupChatParticipantsUpdatedSubscriptions.containsKey(callback)) {
                eventGroupChatParticipantsUpdatedSubscriptions.put(callback,
                        jniSubscribeEventGroupChatParticipantsUpdated(callback));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when new messages are received.
     *
     * @param callback  Callback function to receive GroupChatMessageAdded events
     */
    public static void subscribeEventGroupChatMessageAdded(
            EventGroupChatMessageAddedCallback callback) {
        // Same check and register under the map's lock as subscribeEventGroupChatUpdated; a repeat
        // subscribe is ignored.
        synchronized (eventGroupChatMessageAddedSubscriptions) {
            if (!eventGroupChatMessageAddedSubscriptions.containsKey(callback)) {
                eventGroupChatMessageAddedSubscriptions.put(callback,
                        jniSubscribeEventGroupChatMessageAdded(callback));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when messages are updated.
     *
     * @param callback  Callback function to receive GroupChatMessageUpdated events
     */
    public static void subscribeEventGroupChatMessageUpdated(EventGroupChatMessageUpdatedCallback callback) {
        // Same check and register under the map's lock as subscribeEventGroupChatUpdated; a repeat
        // subscribe is ignored.
        synchronized (eventGroupChatMessageUpdatedSubscriptions) {
            if (!eventGroupChatMessageUpdatedSubscriptions.containsKey(callback)) {
                eventGroupChatMessageUpdatedSubscriptions.put(callback,
                        jniSubscribeEventGroupChatMessageUpdated(callback));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when is typing updated for local client.
     *
     * @param callback  Callback function to receive SelfIsTyping events
     */
    public static void subscribeEventSelfIsTyping(EventSelfIsTypingCallback callback) {
        // Same check and register under the map's lock as subscribeEventGroupChatUpdated; a repeat
        // subscribe is ignored.
        synchronized (eventSelfIsTypingSubscriptions) {
            if (!eventSelfIsTypingSubscriptions.containsKey(callback)) {
                eventSelfIsTypingSubscriptions.put(callback,
                        jniSubscribeEventSelfIsTyping(callback));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when is typing updated for participants.
     *
     * @param callback  Callback function to receive ParticipantIsTyping events
     */
    public static void subscribeEventParticipantIsTyping(EventParticipantIsTypingCallback callback) {
        // Same check and register under the map's lock as subscribeEventGroupChatUpdated; a repeat
        // subscribe is ignored.
        synchronized (eventParticipantIsTypingSubscriptions) {
            if (!eventParticipantIsTypingSubscriptions.containsKey(callback)) {
                eventParticipantIsTypingSubscriptions.put(callback,
                        jniSubscribeEventParticipantIsTyping(callback));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when content of existing group chat room has been updated.
     *
     * @param callback    Callback function to receive GroupChatUpdated events
     * @param groupChatId Unique identifier of the group chat room to listen for events
     */
    public static void subscribeFilteredEventGroupChatUpdated(EventGroupChatUpdatedCallback callback,
                                                              URI groupChatId) {
        // The duplicate check uses both the callback and the chat id. The same callback for a
        // second chat adds a new native listener; the same callback for the same chat again is
        // ignored.
        synchronized (filteredEventGroupChatUpdatedSubscriptions) {
            if (!filteredEventGroupChatUpdatedSubscriptions.contains(callback, groupChatId)) {
                filteredEventGroupChatUpdatedSubscriptions.put(callback, groupChatId,
                        jniSubscribeFilteredEventGroupChatUpdated(callback, groupChatId));
            }
        }
    }

    /**
     * This API is used by the client to subscribe to receive callback on group chat delete
     *
     * @param callback    The callback event handler to receive the GroupChatDeleted() event
     * @param groupChatId The ID of the group chat to filter
     */
    public static void subscribeFilteredEventGroupChatDeleted(EventGroupChatDeletedCallback callback,
                                                              URI groupChatId) {
        // The duplicate check covers both callback and chat id, as in
        // subscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventGroupChatDeletedSubscriptions) {
            if (!filteredEventGroupChatDeletedSubscriptions.contains(callback, groupChatId)) {
                filteredEventGroupChatDeletedSubscriptions.put(callback, groupChatId,
                        jniSubscribeFilteredEventGroupChatDeleted(callback, groupChatId));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when existing group chat room participants have been updated.
     *
     * @param callback    Callback function to receive GroupChatParticipantsUpdated events
     * @param groupChatId Unique identifier of the group chat room to listen for events
     */
    public static void subscribeFilteredEventGroupChatParticipantsUpdated(
            EventGroupChatParticipantsUpdatedCallback callback, URI groupChatId) {
        // The duplicate check covers both callback and chat id, as in
        // subscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventGroupChatParticipantsUpdatedSubscriptions) {
            if (!filteredEventGroupChatParticipantsUpdatedSubscriptions.contains(callback, groupChatId)) {
                filteredEventGroupChatParticipantsUpdatedSubscriptions.put(callback, groupChatId,
                        jniSubscribeFilteredEventGroupChatParticipantsUpdated(callback, groupChatId));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when new messages are received.
     *
     * @param callback    Callback function to receive GroupChatMessageAdded events
     * @param groupChatId Unique identifier of the group chat room to listen for events
     */
    public static void subscribeFilteredEventGroupChatMessageAdded(
            EventGroupChatMessageAddedCallback callback, URI groupChatId) {
        // The duplicate check covers both callback and chat id, as in
        // subscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventGroupChatMessageAddedSubscriptions) {
            if (!filteredEventGroupChatMessageAddedSubscriptions.contains(callback, groupChatId)) {
                filteredEventGroupChatMessageAddedSubscriptions.put(callback, groupChatId,
                        jniSubscribeFilteredEventGroupChatMessageAdded(callback, groupChatId));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when messages are updated.
     *
     * @param callback    Callback function to receive GroupChatMessageUpdated events
     * @param groupChatId Unique identifier of the group chat room to listen for events
     */
    public static void subscribeFilteredEventGroupChatMessageUpdated(
            EventGroupChatMessageUpdatedCallback callback, URI groupChatId) {
        // The duplicate check covers both callback and chat id, as in
        // subscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventGroupChatMessageUpdatedSubscriptions) {
            if (!filteredEventGroupChatMessageUpdatedSubscriptions.contains(callback, groupChatId)) {
                filteredEventGroupChatMessageUpdatedSubscriptions.put(callback, groupChatId,
                        jniSubscribeFilteredEventGroupChatMessageUpdated(callback, groupChatId));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * for message state updates for a particular conversation participant.
     *
     * @param callback            Callback function to receive GroupChatMessageParticipantStateUpdated events
     * @param groupChatId         The ID of the group chat to filter
     * @param participantFilterId The numeric filter value
     */
    public static void subscribeFilteredEventGroupChatMessageParticipantStateUpdated(
            EventGroupChatMessageParticipantStateUpdatedCallback callback,
            URI groupChatId, int participantFilterId) {
        synchronized (filteredEventGroupChatMessageParticipantStateUpdatedSubscriptions) {
            // contains and put here also take participantFilterId, so a duplicate needs the same
            // callback, chat and filter value.
            if (!filteredEventGroupChatMessageParticipantStateUpdatedSubscriptions.contains(
                    callback, groupChatId, participantFilterId)) {
                filteredEventGroupChatMessageParticipantStateUpdatedSubscriptions.put(callback, groupChatId,
                        participantFilterId, jniSubscribeFilteredEventGroupChatMessageParticipantStateUpdated(
                                callback, groupChatId, participantFilterId));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when is typing updated for local client.
     *
     * @param callback    Callback function to receive SelfIsTyping events
     * @param groupChatId The ID of the group chat to filter
     */
    public static void subscribeFilteredEventSelfIsTyping(
            EventSelfIsTypingCallback callback, URI groupChatId) {
        // The duplicate check covers both callback and chat id, as in
        // subscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventSelfIsTypingSubscriptions) {
            if (!filteredEventSelfIsTypingSubscriptions.contains(callback, groupChatId)) {
                filteredEventSelfIsTypingSubscriptions.put(callback, groupChatId,
                        jniSubscribeFilteredEventSelfIsTyping(callback, groupChatId));
            }
        }
    }

    /**
     * This API is used by the client application to subscribe to receive callback events
     * when is typing updated for participants.
     *
     * @param callback    Callback function to receive ParticipantIsTyping events
     * @param groupChatId The ID of the group chat to filter
     */
    public static void subscribeFilteredEventParticipantIsTyping(
            EventParticipantIsTypingCallback callback, URI groupChatId) {
        // The duplicate check covers both callback and chat id, as in
        // subscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventParticipantIsTypingSubscriptions) {
            if (!filteredEventParticipantIsTypingSubscriptions.contains(callback, groupChatId)) {
                filteredEventParticipantIsTypingSubscriptions.put(callback, groupChatId,
                        jniSubscribeFilteredEventParticipantIsTyping(callback, groupChatId));
            }
        }
    }

    /**
     * Takes an id returned by jniSubscribeEventGroupChatUpdated. The wrappers only ever pass back
     * ids from the matching subscribe call.
     */
    private static native void jniUnsubscribeEventGroupChatUpdated(long listenerId);

    private static native void jniUnsubscribeEventGroupChatDeleted(long listenerId);

    private static native void jniUnsubscribeEventGroupChatParticipantsUpdated(long listenerId);

    private static native void jniUnsubscribeEventGroupChatMessageAdded(long listenerId);

    private static native void jniUnsubscribeEventGroupChatMessageUpdated(long listenerId);

    private static native void jniUnsubscribeEventSelfIsTyping(long listenerId);

    private static native void jniUnsubscribeEventParticipantIsTyping(long listenerId);

    /**
     * Filtered unsubscribes take one id each. A callback subscribed to several chats needs one
     * call per stored id.
     */
    private static native void jniUnsubscribeFilteredEventGroupChatUpdated(long listenerId);

    private static native void jniUnsubscribeFilteredEventGroupChatDeleted(long listenerId);

    private static native void jniUnsubscribeFilteredEventGroupChatParticipantsUpdated(long listenerId);

    private static native void jniUnsubscribeFilteredEventGroupChatMessageAdded(long listenerId);

    private static native void jniUnsubscribeFilteredEventGroupChatMessageUpdated(long listenerId);

    /**
     * Ids here come only from the participant state subscribe, one per chat and filter value.
     */
    private static native void jniUnsubscribeFilteredEventGroupChatMessageParticipantStateUpdated(long listenerId);

    private static native void jniUnsubscribeFilteredEventSelfIsTyping(long listenerId);

    private static native void jniUnsubscribeFilteredEventParticipantIsTyping(long listenerId);

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when content of existing group chat room has been updated.
     *
     * @param callback  Callback function to receive GroupChatUpdated events
     */
    public static void unsubscribeEventGroupChatUpdated(EventGroupChatUpdatedCallback callback) {
        // Removal and the native unsubscribe share the lock with subscribe. A subscribe of the
        // same callback cannot run between them and have its new id removed.
        synchronized (eventGroupChatUpdatedSubscriptions) {
            // remove returns null when the callback was never subscribed or was already
            // unsubscribed. That case skips the native call, so calling unsubscribe twice does
            // nothing the second time.
            Long subscriptionId = eventGroupChatUpdatedSubscriptions.remove(callback);
            if (subscriptionId != null) {
                jniUnsubscribeEventGroupChatUpdated(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client to unsubscribe from the event group chat delete
     *
     * @param callback The callback event handler to receive the GroupChatDeleted() event
     */
    public static void unsubscribeEventGroupChatDeleted(EventGroupChatDeletedCallback callback) {
        // An unknown callback gives a null id and skips the native call, as in
        // unsubscribeEventGroupChatUpdated.
        synchronized (eventGroupChatDeletedSubscriptions) {
            Long subscriptionId = eventGroupChatDeletedSubscriptions.remove(callback);
            if (subscriptionId != null) {
                jniUnsubscribeEventGroupChatDeleted(subscriptionId);
            }
        }
    }


    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when existing group chat room participants have been updated.
     *
     * @param callback  Callback function to receive GroupChatParticipantsUpdated events
     */
    public static void unsubscribeEventGroupChatParticipantsUpdated(
            EventGroupChatParticipantsUpdatedCallback callback) {
        // An unknown callback gives a null id and skips the native call, as in
        // unsubscribeEventGroupChatUpdated.
        synchronized (eventGroupChatParticipantsUpdatedSubscriptions) {
            Long subscriptionId = eventGroupChatParticipantsUpdatedSubscriptions.remove(callback);
            if (subscriptionId != null) {
                jniUnsubscribeEventGroupChatParticipantsUpdated(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when new messages are received.
     *
     * @param callback  Callback function to receive GroupChatMessageAdded events
     */
    public static void unsubscribeEventGroupChatMessageAdded(
            EventGroupChatMessageAddedCallback callback) {
        // An unknown callback gives a null id and skips the native call, as in
        // unsubscribeEventGroupChatUpdated.
        synchronized (eventGroupChatMessageAddedSubscriptions) {
            Long subscriptionId = eventGroupChatMessageAddedSubscriptions.remove(callback);
            if (subscriptionId != null) {
                jniUnsubscribeEventGroupChatMessageAdded(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when messages are updated.
     *
     * @param callback  Callback function to receive GroupChatMessageUpdated events
     */
    public static void unsubscribeEventGroupChatMessageUpdated(
            EventGroupChatMessageUpdatedCallback callback) {
        // An unknown callback gives a null id and skips the native call, as in
        // unsubscribeEventGroupChatUpdated.
        synchronized (eventGroupChatMessageUpdatedSubscriptions) {
            Long subscriptionId = eventGroupChatMessageUpdatedSubscriptions.remove(callback);
            if (subscriptionId != null) {
                jniUnsubscribeEventGroupChatMessageUpdated(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when is typing updated for local client.
     *
     * @param callback  Callback function to receive SelfIsTyping events
     */
    public static void unsubscribeEventSelfIsTyping(EventSelfIsTypingCallback callback) {
        // An unknown callback gives a null id and skips the native call, as in
        // unsubscribeEventGroupChatUpdated.
        synchronized (eventSelfIsTypingSubscriptions) {
            Long subscriptionId = eventSelfIsTypingSubscriptions.remove(callback);
            if (subscriptionId != null) {
                jniUnsubscribeEventSelfIsTyping(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when is typing updated for participants.
     *
     * @param callback  Callback function to receive ParticipantIsTyping events
     */
    public static void unsubscribeEventParticipantIsTyping(EventParticipantIsTypingCallback callback) {
        // An unknown callback gives a null id and skips the native call, as in
        // unsubscribeEventGroupChatUpdated.
        synchronized (eventParticipantIsTypingSubscriptions) {
            Long subscriptionId = eventParticipantIsTypingSubscriptions.remove(callback);
            if (subscriptionId != null) {
                jniUnsubscribeEventParticipantIsTyping(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when content of existing group chat room has been updated.
     *
     * @param callback  Callback function to receive GroupChatUpdated events
     */
    public static void unsubscribeFilteredEventGroupChatUpdated(
            EventGroupChatUpdatedCallback callback) {
        // Filtered unsubscribe takes no chat id. It ends this callback's subscriptions for every
        // chat at once; no method here drops a single chat and keeps the others. Any unfiltered
        // subscription of the same callback is not touched.
        synchronized (filteredEventGroupChatUpdatedSubscriptions) {
            // remove(callback) yields every listener id stored for this callback across all chat
            // ids, and each is released natively in turn while the lock is held.
            for (Long subscriptionId : filteredEventGroupChatUpdatedSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventGroupChatUpdated(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe from receive callback events
     * when existing group chat room has been deleted
     *
     * @param callback  Callback function to catch event
     */
    public static void unsubscribeFilteredEventGroupChatDeleted(
            EventGroupChatDeletedCallback callback) {
        // Ends this callback's deleted-event subscriptions for every chat; the unfiltered deleted
        // subscription stays.
        synchronized (filteredEventGroupChatDeletedSubscriptions) {
            for (Long subscriptionId : filteredEventGroupChatDeletedSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventGroupChatDeleted(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when existing group chat room participants have been updated.
     *
     * @param callback  Callback function to receive GroupChatParticipantsUpdated events
     */
    public static void unsubscribeFilteredEventGroupChatParticipantsUpdated(
            EventGroupChatParticipantsUpdatedCallback callback) {
        // Releases every per-chat listener of this callback, as in
        // unsubscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventGroupChatParticipantsUpdatedSubscriptions) {
            for (Long subscriptionId : filteredEventGroupChatParticipantsUpdatedSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventGroupChatParticipantsUpdated(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when new messages are received.
     *
     * @param callback  Callback function to receive GroupChatMessageAdded events
     */
    public static void unsubscribeFilteredEventGroupChatMessageAdded(
            EventGroupChatMessageAddedCallback callback) {
        // Releases every per-chat listener of this callback, as in
        // unsubscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventGroupChatMessageAddedSubscriptions) {
            for (Long subscriptionId : filteredEventGroupChatMessageAddedSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventGroupChatMessageAdded(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when messages are updated.
     *
     * @param callback  Callback function to receive GroupChatMessageUpdated events
     */
    public static void unsubscribeFilteredEventGroupChatMessageUpdated(
            EventGroupChatMessageUpdatedCallback callback) {
        // Releases every per-chat listener of this callback, as in
        // unsubscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventGroupChatMessageUpdatedSubscriptions) {
            for (Long subscriptionId : filteredEventGroupChatMessageUpdatedSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventGroupChatMessageUpdated(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * for message state updates for a particular conversation participant.
     *
     * @param callback  Callback function to receive GroupChatMessageParticipantStateUpdated events
     */
    public static void unsubscribeFilteredEventGroupChatMessageParticipantStateUpdated(
            EventGroupChatMessageParticipantStateUpdatedCallback callback) {
        synchronized (filteredEventGroupChatMessageParticipantStateUpdatedSubscriptions) {
            // Releases this callback's subscriptions for every chat and every filter value at
            // once.
            for (Long subscriptionId : filteredEventGroupChatMessageParticipantStateUpdatedSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventGroupChatMessageParticipantStateUpdated(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when is typing updated for local client.
     *
     * @param callback    Callback function to receive SelfIsTyping events
     */
    public static void unsubscribeFilteredEventSelfIsTyping(EventSelfIsTypingCallback callback) {
        // Releases every per-chat listener of this callback, as in
        // unsubscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventSelfIsTypingSubscriptions) {
            for (Long subscriptionId : filteredEventSelfIsTypingSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventSelfIsTyping(subscriptionId);
            }
        }
    }

    /**
     * This API is used by the client application to unsubscribe to receive callback events
     * when is typing updated for participants.
     *
     * @param callback    Callback function to receive ParticipantIsTyping events
     */
    public static void unsubscribeFilteredEventParticipantIsTyping(EventParticipantIsTypingCallback callback) {
        // Releases every per-chat listener of this callback, as in
        // unsubscribeFilteredEventGroupChatUpdated.
        synchronized (filteredEventParticipantIsTypingSubscriptions) {
            for (Long subscriptionId : filteredEventParticipantIsTypingSubscriptions.remove(callback)) {
                jniUnsubscribeFilteredEventParticipantIsTyping(subscriptionId);
            }
        }
    }
}
