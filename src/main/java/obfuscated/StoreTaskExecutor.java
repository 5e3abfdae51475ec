/*
 * Runs store package tasks one at a time in priority order and tracks which of them are running.
 * submit drops an equal task that is still waiting, installs itself as the task's listener and
 * enqueues the task. The task's started and finished callbacks add it to and remove it from the
 * running set, and are forwarded to registered listeners. Queries and cancellation match tasks by
 * equals across both the queue and the running set.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StoreTaskExecutor extends ThreadPoolExecutor implements TaskListener
{
    private Set<PackageTask> runningTasks;
    private Object lock;
    private Set<TaskListener> listeners;

    public StoreTaskExecutor()
    {
        // Core and maximum size 1 give a single worker thread. Because the priority queue, ordered
        // by TaskPriorityComparator, is unbounded, extra tasks wait in it instead of starting more
        // threads.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(11, new TaskPriorityComparator()));
        runningTasks = Collections.newSetFromMap(new ConcurrentHashMap<PackageTask, Boolean>());
        lock = new Object();
        listeners = Collections.newSetFromMap(new ConcurrentHashMap<TaskListener, Boolean>());
    }

    public void submit(PackageTask task)
    {
        ReportManagerAPI.trace("StoreTaskExecutor", "execute. task=" + task);
        // The shown task types compare by class and package, so resubmitting an update for a
        // queued package replaces the queued copy; a running copy is left alone.
        removeDuplicate((Runnable) task);
        // Set before enqueueing so that the task's start and finish reports reach this executor.
        task.setListener(this);
        super.execute(task);
    }

    private void removeDuplicate(Runnable command)
    {
        PriorityBlockingQueue<Runnable> queue = (PriorityBlockingQueue<Runnable>) getQueue();
        if (queue.contains(command))
        {
            boolean success = queue.remove(command);
            ReportManagerAPI.trace("StoreTaskExecutor", "removed duplicate task: success: " + success + " task:" + command);
        }
    }

    @Override
    @Deprecated
    /**
     * Use submit(PackageTask) instead.
     * Clients of this class should cast their PackageTasks appropriately.
     */
    public void execute(Runnable command)
    {
        // Always throws; tasks enter only through submit, which calls the superclass execute
        // directly.
        throw new UnsupportedOperationException();
    }

    public boolean hasTaskOfType(Class<? extends PackageTask> taskClass)
    {
        // Running tasks are checked under the lock, then the queue; the method returns true on the
        // first instance of the class or a subclass.
        synchronized (lock) {
            for (PackageTask task : runningTasks) {
                if (taskClass.isInstance(task)) {
                    return true;
                }
            }
        }
        for (Runnable runnable: getQueue()) {
            if (taskClass.isInstance(runnable)) {
                return true;
            }
        }
        return false;
    }

    public boolean isQueuedOrRunning(PackageTask task)
    {
        return runningTasks.contains(task) || getQueue().contains(task);
    }

    /**
     * Returns the ids of every matching task. Queued ones are cancelled and removed from the
     * queue; running ones are only cancelled and leave the set when they report finishing. An
     * empty list means nothing matched.
     */
    public List<Integer> cancelMatching(PackageTask task)
    {
        List<Integer> ids = new ArrayList<>();
        Iterator<Runnable> iter = getQueue().iterator();
        while (iter.hasNext())
        {
            Runnable runnable = iter.next();
            if (runnable instanceof PackageTask && task.equals(runnable))
            {
                PackageTask queueTask = ((PackageTask) runnable);
                ids.add(queueTask.getId());
                queueTask.cancel();
                iter.remove();
            }
        }
        synchronized (lock)
        {
            for (PackageTask runningTask : runningTasks)
            {
                if (task.equals(runningTask))
                {
                    ids.add(runningTask.getId());
                    runningTask.cancel();
                }
            }
            return ids;
        }
    }

    @Override
    @Deprecated
    /**
     * Use cancelMatching(PackageTask) instead.
     */
    public boolean remove(Runnable nto)
    {
        // Always throws; cancelMatching is the removal path.
        throw new UnsupportedOperationException();
    }

    public void addListener(TaskListener listener)
    {
        // Null and already registered listeners are ignored.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void onTaskStarted(PackageTask task)
    {
        ReportManagerAPI.trace("StoreTaskExecutor", "onTaskStarted. task=" + task);
        synchronized (lock)
        {
            runningTasks.add(task);
        }
        for (TaskListener listener : listeners)
            listener.onTaskStarted(task);
    }

    @Override
    public void onTaskFinished(PackageTask task)
    {
        ReportManagerAPI.trace("StoreTaskExecutor", "onTaskFinished. task=" + task);
        synchronized (lock)
        {
            runningTasks.remove(task);
        }
        for (TaskListener listener : listeners)
            listener.onTaskFinished(task);
    }
}
