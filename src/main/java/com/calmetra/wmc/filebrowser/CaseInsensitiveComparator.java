/*
 * Orders filenames alphabetically ignoring case: compare delegates to compareIgnoreCase.
 */
package com.calmetra.wmc.filebrowser;

import java.util.Comparator;

/**  
 * A comparator that compare filenames without case sensitivity. 
 */
final class CaseInsensitiveComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        return compareIgnoreCase(lhs, rhs);
    }

    public int compareIgnoreCase(String lhs, String rhs) {
        // Lowercasing both sides makes "Readme" and "readme" compare equal, returning 0.
        return lhs.toLowerCase().compareTo(rhs.toLowerCase());
    }

}
