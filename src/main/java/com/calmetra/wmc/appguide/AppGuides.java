/*
 * Holds the enums used by the guide feature: the kinds of guide, each mapped to a preference key;
 * a screen corner; and whether an image sits above or below its label.
 */
package com.calmetra.wmc.appguide;

public class AppGuides {

    /**
     * Enum with all existing application guides.
     *
     */
    public enum AppGuideType {
        CHAT_SWITCH_TECH,
        CHAT_ADD_PARTICIPANTS,
        CHAT_SHARE,
        CHAT_QUICK_SHARE,
        CALL_LOG_DIALER_CALL_COMPOSER,
        MESSAGE_COMPOSER_ADD_PARTICIPANTS,
        BASIC_HOME_SCREEN_CONTACT;

        /**
         * Returns a distinct fixed key for each constant. Every constant has a case, so null only
         * comes back if a constant is added without one. ResetAppGuidesListener writes false under
         * each of these keys.
         */
        public String getPreferenceKey() {
            String prefKey = null;
            switch (this) {
                case CHAT_SWITCH_TECH:
                    prefKey = "preferences_app_guide_chat_switch_tech";
                    break;
                case CHAT_ADD_PARTICIPANTS:
                    prefKey = "preferences_app_guide_chat_add_participants";
                    break;
                case CHAT_SHARE:
                    prefKey = "preferences_app_guide_chat_share";
                    break;
                case CHAT_QUICK_SHARE:
                    prefKey = "preferences_app_guide_chat_quick_share";
                    break;
                case CALL_LOG_DIALER_CALL_COMPOSER:
                    prefKey = "preferences_app_guide_call_log_dialer_call_composer";
                    break;
                case MESSAGE_COMPOSER_ADD_PARTICIPANTS:
                    prefKey = "preferences_app_guide_message_composer_add_participants";
                    break;
                case BASIC_HOME_SCREEN_CONTACT:
                    prefKey = "preferences_app_guide_basic_home_screen_contact";
                    break;
            }
            return prefKey;
        }
    }

    /**
     * Enum to identify the corner used to position an application guide
     */
    public enum AnchorCorner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * Enum to position the image against the label on application guides
     */
    public enum ImagePosition {
        IMAGE_ON_TOP, IMAGE_ON_BOTTOM
    }

}
