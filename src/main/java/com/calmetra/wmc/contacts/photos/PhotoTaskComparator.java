/*
 * Orders executor queue entries so prioritized photo tasks run before the others.
 */
package com.calmetra.wmc.contacts.photos;

import java.util.Comparator;

public class PhotoTaskComparator implements Comparator
{
    @Override
    public int compare(Object runnable1, Object runnable2)
    {
        return comparePriority((Runnable) runnable1, (Runnable) runnable2);
    }

    public int comparePriority(Runnable runnable1, Runnable runnable2) {
        int result = 0;
        // Any pair where either side is not a PhotoTask, or both share the same flag, compares
        // equal. Example: lhs prioritized and rhs not gives -1, so lhs sorts first.
        if (runnable1 instanceof PhotoTask && runnable2 instanceof PhotoTask)
        {
            PhotoTask lhs = (PhotoTask) runnable1;
            PhotoTask rhs = (PhotoTask) runnable2;
            if (lhs.shouldRun() != rhs.shouldRun())
            {
                result = lhs.shouldRun() ? -1 : 1;
            }
        }
        return result;
    }
}
