/*
 * Provides a static entry point for sending, marking, deleting and loading one-to-one and group
 * messages, all handled by native methods. Message listeners are registered per (callback,
 * MediaType) pair. Each register call stores the native handle in a static HashMap guarded by that
 * map's own lock, and the matching unregister removes it and passes it back to native code. A
 * repeated registration of the same pair makes no second native call. One-to-one and group
 * callbacks use separate maps, so registering or removing one kind never touches the other.
 */
package com.dortatra.wcl;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class GenericMessageAPI {
    /**
     * Takes the message body as raw XML bytes tagged with a MediaType, rather than as a String.
     */
    public static native void sendMessage(URI to, byte[] xmlData, MediaType mediaType);

    public static native void sendGroupMessage(URI to, byte[] xmlData, MediaType mediaType);

    public static native void setMessageDisplayed(int messageId);

    public static native void setGroupMessageDisplayed(int messageId);

    public static native void deleteMessage(int messageId);

    public static native void deleteMessages(MediaType mediaType, URI with);

    public static native void deleteGroupMessage(int groupId);

    public static native void deleteGroupMessages(MediaType mediaType, URI with);
    
    /**
     * Returns nothing; the loaded list reaches the caller only through the callback's
     * onMessagesLoaded, and through onGroupMessagesLoaded for the group variants.
     */
    public static native void loadMessages(LoadMessagesCallback callback, MediaType mediaType, URI with);

    public static native void loadGroupMessages(LoadGroupMessagesCallback callback, MediaType mediaType, URI groupwith);

    public static native void loadMessagesNotDisplayed(LoadMessagesCallback callback, MediaType mediaType, URI groupwith);
    
    public static native void loadGroupMessagesNotDisplayed(LoadGroupMessagesCallback callback, MediaType mediaType, URI groupwith);

    /**
     * android.util.Pair compares both of its parts in equals and hashCode, so the same callback
     * registered for two media types makes two entries and two native handles.
     */
    public static void registerMessageCallback(MessageCallback callback, MediaType mediaType) {
        synchronized (messageCallbacks) {
            Pair<MessageCallback, MediaType> key = new Pair<MessageCallback, MediaType>(callback, mediaType);
            // The check and the insert run under the same lock, so two threads registering the
            // same pair cannot both reach jniRegisterMessageCallback.
            if (!messageCallbacks.containsKey(key)) {
                long handle = jniRegisterMessageCallback(callback, mediaType);
                messageCallbacks.put(key, handle);
            }
        }
    }

    /**
     * Unregisters only the exact (callback, mediaType) pair; the same callback stays registered
     * under any other media type.
     */
    public static void unregisterMessageCallback(MessageCallback callback, MediaType mediaType) {
        synchronized (messageCallbacks) {
            Pair<MessageCallback, MediaType> key = new Pair<MessageCallback, MediaType>(callback, mediaType);
            // HashMap.remove returns null when the pair was never registered, which turns an
            // unknown or repeated unregister into a no-op.
            Long handle = messageCallbacks.remove(key);
            if (null != handle) {
                // Passes the media type along with the stored handle, so both must match what was
                // used at registration.
                jniUnregisterMessageCallback(handle, mediaType);
            }
        }
    }

    /**
     * Uses the same scheme as registerMessageCallback, with a separate map and lock for group
     * callbacks.
     */
    public static void registerGroupMessageCallback(GroupMessageCallback callback, MediaType mediaType) {
        synchronized (groupMessageCallbacks) {
            Pair<GroupMessageCallback, MediaType> key = new Pair<GroupMessageCallback, MediaType>(callback, mediaType);
            if (!groupMessageCallbacks.containsKey(key)) {
                long handle = jniRegisterGroupMessageCallback(callback, mediaType);
                groupMessageCallbacks.put(key, handle);
            }
        }
    }

    public static void unregisterGroupMessageCallback(GroupMessageCallback callback, MediaType mediaType) {
        synchronized (groupMessageCallbacks) {
            Pair<GroupMessageCallback, MediaType> key = new Pair<GroupMessageCallback, MediaType>(callback, mediaType);
            Long handle = groupMessageCallbacks.remove(key);
            if (null != handle) {
                jniUnregisterGroupMessageCallback(handle, mediaType);
            }
        }
    }

    //
    // Internal
    //

    private static native long jniRegisterMessageCallback(MessageCallback callback, MediaType mediaType);

    /**
     * Expects a handle previously returned by jniRegisterMessageCallback.
     */
    private static native void jniUnregisterMessageCallback(long handle, MediaType mediaType);

    private static native long jniRegisterGroupMessageCallback(GroupMessageCallback callback, MediaType mediaType);

    private static native void jniUnregisterGroupMessageCallback(long handle, MediaType mediaType);

    //
    // Callback Interfaces
    //
    public interface MessageCallback {
        boolean onMessageCallback(ChatMessage message, GenericMessageDefinitions.EventType eventType);
    }

    public interface GroupMessageCallback {
        boolean onGroupMessageCallback(URI chat, GroupChatMessage message, GenericMessageDefinitions.EventType eventType);
    }
    
    public interface LoadMessagesCallback {
        void onMessagesLoaded(List<ChatMessage> messages);
    }

    public interface LoadGroupMessagesCallback {
        void onGroupMessagesLoaded(List<GroupChatMessage> messages);
    }

    // 
    // Variables
    //
    private static HashMap<Pair<MessageCallback, MediaType>, Long> messageCallbacks = new HashMap<Pair<MessageCallback, MediaType>, Long>();
    /**
     * Maps each (group callback, media type) pair to the native handle needed to unregister it.
     * Its counterpart messageCallbacks does the same for one-to-one callbacks, and each map is the
     * lock object for its own register and unregister methods.
     */
    private static HashMap<Pair<GroupMessageCallback, MediaType>, Long> groupMessageCallbacks = new HashMap<Pair<GroupMessageCallback, MediaType>, Long>();
}
