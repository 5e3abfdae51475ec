/*
 * Orders filenames by lowercase extension, then by the whole lowercase name to break ties.
 */
package com.calmetra.wmc.filebrowser;

import java.util.Comparator;

/**
 * A {@link Comparator} that compares filenames by extension names.
 */
class ExtensionComparator implements Comparator<String> {

    FileManager owner;

    ExtensionComparator(FileManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return compareExtension(lhs, rhs);
    }

    public int compareExtension(String lhs, String rhs) {
        int ret;
        String leftExtension;
        String rightExtension;

        try {
            // Text after the last dot is the extension; without a dot, lastIndexOf gives -1, so
            // "Makefile" yields "makefile".
            leftExtension = lhs.substring(lhs.lastIndexOf(".") + 1, lhs.length()).toLowerCase();
            rightExtension = rhs.substring(rhs.lastIndexOf(".") + 1, rhs.length()).toLowerCase();
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }

        ret = leftExtension.compareTo(rightExtension);

        // Equal extensions, as in "a.TXT" and "b.txt", fall back to the full name.
        if (ret == 0) {
            ret = lhs.toLowerCase().compareTo(rhs.toLowerCase());
        }

        return ret;
    }

}
