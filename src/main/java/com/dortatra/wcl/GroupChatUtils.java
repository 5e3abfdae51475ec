package com.dortatra.wcl;

/**
 * Group chat URI related utilities.
 *
 * A group chat is addressed by a SIP URI whose user part is the group chat prefix followed by the
 * group chat id: {@code sip:groupchat-<id>@<domain>}. Peer URIs of 1:1 chats (sip, tel, sms, mms)
 * never carry that prefix.
 */
public class GroupChatUtils {

    /** User part prefix of every group chat URI. */
    public static final String GROUP_CHAT_PREFIX = "groupchat-";

    private static final String GROUP_CHAT_SCHEME = "sip";

    /**
     * Builds the URI of the group chat with the given id in the given domain.
     */
    public static URI createGroupChatURI(String id, String domain) {
        return new URI(GROUP_CHAT_SCHEME + ":" + GROUP_CHAT_PREFIX + id + "@" + domain);
    }

    /**
     * Tells whether the URI addresses a group chat (false for null).
     */
    public static boolean isGroupChatURI(URI uri) {
        if (uri == null) {
            return false;
        }
        String username = uri.getUsername(false);
        return GROUP_CHAT_SCHEME.equalsIgnoreCase(uri.getScheme()) && username != null
                && username.startsWith(GROUP_CHAT_PREFIX) && username.length() > GROUP_CHAT_PREFIX.length();
    }

    private GroupChatUtils() {
    }
}
