package com.dortatra.wcl;

/**
 * Types of the reports kept by {@link ReportOrganizer} and sent through
 * {@link com.dortatra.wcl.api.report.ReportAPI}.
 */
public class ReportDefinitions {

    /**
     * Report identifiers. The core knows a report by the ordinal of its ID.
     */
    public enum ReportID {
    }

    /**
     * Key of one value in a report, known to the core by its name.
     */
    public static class ReportKey {
        private final String m_name;

        public ReportKey(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ReportKey && m_name.equals(((ReportKey) o).m_name);
        }

        @Override
        public int hashCode() {
            return m_name.hashCode();
        }

        @Override
        public String toString() {
            return m_name;
        }
    }
}
