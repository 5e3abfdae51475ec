/*
 * Groups the enums shared by the chat screens as nested types.
 */
package com.calmetra.wmc.chats;

/**
 * Class that contains enums used for the Chat system.
 */
public class ChatEnums {

    public enum RolloutVisibility {
        HIDDEN, SHOW_ROLLOUT_TEMP, SHOW_ROLLOUT_ALWAYS, SHOW_ACTIONBAR_ALWAYS
    }

    public enum ChatType {
        SINGLE_CHAT, SINGLE_SMS, GROUP_CHAT, GROUP_SMS, NONE
    }

    public enum XmsSendPolicy {
        ALWAYS_ASK, SEND_AS_XMS, DO_NOT_SEND_AS_XMS
    }

    public enum AttachmentType {
        PHOTO,
        VIDEO,
        GALLERY,
        VCARD,
        AUDIO,
        LOCATION,
        IMAGE_FILE,
        VIDEO_FILE,
        AUDIO_FILE,
        FILE,
        FILE_DROPBOX,
        YOUTUBE_VIDEO,
        GOOGLE_IMAGES,
        SKETCH,
        STICKER,
        NONE
    }

    public enum SmsSendMode {
        GSM, AUTOMATIC
    }

    public enum ConversationScrollTarget {
        /**
         * Bottom carries Integer.MAX_VALUE instead of a real position, so it lies past any item
         * index whatever the list length; top is position 0.
         */
        SCROLL_CONVERSATION_TO_BOTTOM(Integer.MAX_VALUE), SCROLL_CONVERSATION_TO_TOP(0);
        private int value;

        ConversationScrollTarget(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
