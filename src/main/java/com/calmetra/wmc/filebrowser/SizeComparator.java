/*
 * Orders names in the owner's current directory by file length, smallest first, resolving each
 * against the top of the owner's path stack.
 */
package com.calmetra.wmc.filebrowser;

import java.io.File;
import java.util.Comparator;

/**
 * A {@link Comparator} that compares file sizes.
 */
class SizeComparator implements Comparator<String> {

    FileManager owner;

    SizeComparator(FileManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return compareSize(lhs, rhs);
    }

    public int compareSize(String lhs, String rhs) {
        String pathname = owner.pathStack.peek();
        // Lengths 10 and 2000 give a negative result, so the 10-byte file sorts first.
        return Long.valueOf(
                new File(pathname + FileManager.FILE_SEPARATOR + lhs).length()).compareTo(
                new File(pathname + FileManager.FILE_SEPARATOR + rhs).length());
    }

}
