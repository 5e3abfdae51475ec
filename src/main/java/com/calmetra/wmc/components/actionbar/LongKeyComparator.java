/*
 * Orders Long keys by numeric value, ascending; compare simply delegates to compareKeys.
 */
package com.calmetra.wmc.components.actionbar;

import java.util.Comparator;

class LongKeyComparator implements Comparator<Long>
{

    public LongKeyComparator() {

    }

    @Override
    public int compare(Long lhs, Long rhs) {
        return compareKeys(lhs, rhs);
    }

    public int compareKeys(Long itemA, Long itemB) {
        // Unboxes before ==, since == on two Long objects would compare references rather than
        // values.
        return itemA.longValue() == itemB.longValue() ? 0 : (itemA > itemB ? 1 : -1);
    }
}
