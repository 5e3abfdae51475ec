/*
 * Orders entries of the owner's current directory newest first by resolving each name against the
 * top of its path stack.
 */
package com.calmetra.wmc.filebrowser;

import java.io.File;
import java.util.Comparator;

/**
 * A {@link Comparator} that compares files by date. Most recently modified files come first.
 */
class DateComparator implements Comparator<String> {

    FileManager owner;

    DateComparator(FileManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return compareDate(lhs, rhs);
    }

    public int compareDate(String lhs, String rhs) {
        String pathname = owner.pathStack.peek();
        Long ldate = new File(pathname + FileManager.FILE_SEPARATOR + lhs).lastModified();
        // Comparing rhs against lhs reverses the order: lhs 200, rhs 100 gives a negative result,
        // so lhs sorts first.
        return Long.valueOf(new File(pathname + FileManager.FILE_SEPARATOR + rhs).lastModified())
                .compareTo(ldate);
    }

}
