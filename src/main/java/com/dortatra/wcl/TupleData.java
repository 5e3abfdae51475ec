package com.dortatra.wcl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TupleData implements Serializable {

    public TupleData(String version) {
        m_version = version;
        m_mediaCaps = new ArrayList<String>();
    }

    public TupleData(String version, List<String> mediaCaps) {
        m_version = version;
        // The list is stored as given, not copied, so later changes by the caller show through
        // getMediaCaps.
        m_mediaCaps = mediaCaps;
    }

    /**
     * Caps are compared by size and membership only, so order is ignored and [a, b] equals [b, a].
     * Two null versions count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Equal if: Versions are equal
        // Cap list size is equal
        // Every capability is contained in the compared list
        if (!(obj instanceof TupleData)) {
            return false;
        }
        TupleData comparedTupleData = (TupleData) obj;
        if (m_version == null ? comparedTupleData.m_version != null
                : !m_version.equals(comparedTupleData.m_version)) {
            return false;
        }
        if (m_mediaCaps.size() != comparedTupleData.m_mediaCaps.size()) {
            return false;
        }
        for (String capability : m_mediaCaps) {
            if (!comparedTupleData.m_mediaCaps.contains(capability)) {
                // One of this TupleData's capabilities doesn't exist
                // in the compared list
                return false;
            }
        }
        return true;
    }

    /**
     * Built only from the version and the number of caps, so it agrees with equals.
     */
    @Override
    public int hashCode() {
        int result = m_version == null ? 0 : m_version.hashCode();
        return 31 * result + (m_mediaCaps == null ? 0 : m_mediaCaps.size());
    }

    public List<String> getMediaCaps() {
        return m_mediaCaps;
    }

    public String getVersion() {
        return m_version;
    }

    /**
     * Only the version decides emptiness, and capabilities are ignored.
     */
    public boolean isEmpty() {
    	if (m_version == null || m_version.isEmpty()) {
    		return true;
    	}
    	return false;
    }


    private String m_version;
    private List<String> m_mediaCaps;

    /**
     * Changing this value stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;
}
