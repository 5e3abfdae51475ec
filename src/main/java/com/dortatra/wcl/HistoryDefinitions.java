/*
 * Holds the enums the history API takes as selectors and filters (TechFilter, CallsFilter,
 * LastHistoryType, UnreadCountType) together with RelationType. Each enum has a private fromInt
 * that maps an integer to a constant in declaration order and returns null for any other value, so
 * it never throws on bad input.
 */
package com.dortatra.wcl;

public class HistoryDefinitions {
    public enum RelationType {
        ON_CALL,
        ON_CALL_SAME_PEER,
        ON_CALL_END,
        ON_CALL_END_SAME_PEER;

        /**
         * Case numbers follow declaration order, so fromInt(2) is ON_CALL_END, the same constant
         * whose ordinal() is 2; 4 or -1 matches no case and returns null.
         */
        private static RelationType fromInt(int i) {
            RelationType ret = null;
            switch(i) {
                case 0: ret = RelationType.ON_CALL;
                    break;
                case 1: ret = RelationType.ON_CALL_SAME_PEER;
                    break;
                case 2: ret = RelationType.ON_CALL_END;
                    break;
                case 3: ret = RelationType.ON_CALL_END_SAME_PEER;
                    break;
            }

            return ret;
        }
    }

    public enum TechFilter {
        NONE,
        XMS,
        NON_XMS;

        /**
         * Maps 0, 1, 2 to NONE, XMS, NON_XMS; any other integer returns null rather than throwing,
         * so a caller must handle null.
         */
        private static TechFilter fromInt(int i) {
            TechFilter ret = null;
            switch (i) {
                case 0: ret = TechFilter.NONE;
                    break;
                case 1: ret = TechFilter.XMS;
                    break;
                case 2: ret = TechFilter.NON_XMS;
                    break;
            }

            return ret;
        }
    }

    public enum CallsFilter {
        NONE,
        MISSED,
        TERMINATED;

        /**
         * Same scheme: 1 gives MISSED, 2 TERMINATED, anything outside 0..2 null.
         */
        private static CallsFilter fromInt(int i) {
            CallsFilter ret = null;
            switch (i) {
                case 0: ret = CallsFilter.NONE;
                    break;
                case 1: ret = CallsFilter.MISSED;
                    break;
                case 2: ret = CallsFilter.TERMINATED;
                    break;
            }

            return ret;
        }
    }

    public enum LastHistoryType {
        NEWEST,
        UNREAD,
        TIMEDOUT;

        /**
         * 0..2 map to NEWEST, UNREAD, TIMEDOUT in order; unlike values()[i], an out-of-range i
         * yields null instead of an exception.
         */
        private static LastHistoryType fromInt(int i) {
            LastHistoryType ret = null;
            switch (i) {
                case 0: ret = LastHistoryType.NEWEST;
                    break;
                case 1: ret = LastHistoryType.UNREAD;
                    break;
                case 2: ret = LastHistoryType.TIMEDOUT;
                    break;
            }

            return ret;
        }
    }

    public enum UnreadCountType {
        ALL,
        TECH_XMS,
        TECH_NON_XMS;
        /**
         * Same mapping as the others: 0 is ALL, 1 TECH_XMS, 2 TECH_NON_XMS, else null.
         */
        private static UnreadCountType fromInt(int i) {
            UnreadCountType ret = null;
            switch (i) {
                case 0: ret = UnreadCountType.ALL;
                    break;
                case 1: ret = UnreadCountType.TECH_XMS;
                    break;
                case 2: ret = UnreadCountType.TECH_NON_XMS;
                    break;
            }

            return ret;
        }
    }
}
