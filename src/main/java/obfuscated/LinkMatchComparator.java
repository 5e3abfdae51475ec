package obfuscated;

import java.util.Comparator;

/**
 * Orders the links by ascending start offset and,
 * for equal start offsets, by descending end offset.
 */
final class LinkMatchComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        // Raw Comparator; any element that is not MediaInfo throws ClassCastException.
        return compareLinks((MediaInfo) a, (MediaInfo) b);
    }

    /**
     * At equal starts the longer match sorts first, so removeOverlaps sees the enclosing match as
     * a.
     */
    public final int compareLinks(MediaInfo a, MediaInfo b) {
        if (a.startOffset < b.startOffset) {
            return -1;
        }

        if (a.startOffset > b.startOffset) {
            return 1;
        }

        if (a.endOffset < b.endOffset) {
            return 1;
        }

        if (a.endOffset > b.endOffset) {
            return -1;
        }

        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        return false;
    }
}
