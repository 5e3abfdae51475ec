package com.dortatra.wcl;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-text Search result
 */
public class FTSMatch {
    /**
     * One full-text search result. It names the matched entry by id and type and collects its
     * hits.
     */
    private int m_entryId;
    private int m_entryType;
    private List<HitData> m_hits;

    public FTSMatch(int entryId, int entryType) {
        m_entryId = entryId;
        m_entryType = entryType;
        
        m_hits = new ArrayList<HitData>();
    }

    /**
     * Add hit
     *
     * @param pos hit position
     * @param len hit size
     */
    public void addHit(int pos, int len) {
        // Hits keep insertion order. Duplicates are not merged, and position and length are stored
        // without checks.
        m_hits.add( new HitData(pos, len));
    }

    /**
     * Get entry id
     *
     * @return entry id
     */
    public int getEntryId() {
        return m_entryId;
    }

    /**
     * Get entry type
     *
     * @return entry type
     */
    public int getEntryType() {
        return m_entryType;
    }

    /**
     * Get hits
     *
     * @return hits data field
     */
    public List<HitData> getHits() {
        // Returns the live list. Changes by the caller alter this match.
        return m_hits;
    }

    /**
     * Non-static inner class, so each HitData holds a reference to its enclosing FTSMatch and
     * needs one to be created.
     */
    public class HitData {
        private int m_pos;
        private int m_size;

        public HitData( int pos, int size ) {
            m_pos = pos;
            m_size = size;
        }

        /**
         * Get FTS match position
         *
         * @return FTS match position
         */
        public int getPosition() {
            return m_pos;
        }

        /**
         * Get FTS match size
         *
         * @return FTS match size
         */
        public int getSize() {
            return m_size;
        }
    }
}
