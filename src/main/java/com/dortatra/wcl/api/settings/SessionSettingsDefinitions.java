/*
 * Groups enum types for session settings, each paired with a mapping from integer codes to
 * constants.
 */
package com.dortatra.wcl.api.settings;

public abstract class SessionSettingsDefinitions {
    public enum RoamingAccess {
        ROAMING_ACCESS_DENY,
        ROAMING_ACCESS_ALLOW,
        ROAMING_ACCESS_ALWAYS_ASK;

        /**
         * Maps 0, 1 and 2 to DENY, ALLOW and ALWAYS_ASK in declaration order; any other value
         * yields null.
         */
        private static RoamingAccess fromInt(int intValue) {
            switch (intValue) {
                case 0:
                    return ROAMING_ACCESS_DENY;
                case 1:
                    return ROAMING_ACCESS_ALLOW;
                case 2:
                    return ROAMING_ACCESS_ALWAYS_ASK;
                default:
                    return null;
            }
        }
    }
}
