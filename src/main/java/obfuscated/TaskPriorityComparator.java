/*
 * Ranks queued package tasks for StoreTaskExecutor: loads get 2, uninstalls get 1 and everything
 * else gets 0, with larger values dequeued first.
 */
package obfuscated;

import java.util.Comparator;

public class TaskPriorityComparator implements Comparator
{
    @Override
    public int compare(Object obj1, Object obj2)
    {
        return compareTasks((Runnable) obj1, (Runnable) obj2);
    }

    public int compareTasks(Runnable task1, Runnable task2)
    {
        if (task1 instanceof PackageTask && task2 instanceof PackageTask)
        {
            PackageTask packTask1 = (PackageTask) task1;
            PackageTask packTask2 = (PackageTask) task2;
            // The subtraction is reversed because the queue takes the least element first. For
            // example, LOAD_PACKAGE (2) against UNINSTALL_PACKAGE (1) gives -1, so the load runs
            // first.
            return priorityOf(packTask2) - priorityOf(packTask1);
        }
        return 0;
    }

    private int priorityOf(PackageTask task)
    {
        switch (task.getType())
        {
            case UNINSTALL_PACKAGE:
                return 1;
            case LOAD_CATALOG:
            case LOAD_PACKAGE:
                return 2; // Higher
            default:
                return 0; // Lower
        }
    }

}
