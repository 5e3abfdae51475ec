package com.calmetra.wmc.contacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs PrioritizedTasks one at a time on a single worker thread. It tracks which tasks are running
 * so callers can tell when it is idle.
 */
public abstract class TaskExecutor implements PrioritizedTask.TaskListener
{
    public interface IdleListener
    {
        void onIdle();
    }

    private Set<IdleListener> idleListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<IdleListener, Boolean>());

    protected String threadName;

    private Set<PrioritizedTask> activeTasks = Collections
        .newSetFromMap(new ConcurrentHashMap<PrioritizedTask, Boolean>());

    private ThreadPoolExecutor executor;

    protected TaskExecutor() {
        // Create a priority blocking queue
        BlockingQueue<Runnable> queue;

        // With a comparator, queued tasks run in comparator order. With null they run in
        // submission order. 11 is only the starting capacity of the priority queue, which grows as
        // needed.
        Comparator<Runnable> comparator = createComparator();
        if (comparator == null)
            queue = new LinkedBlockingQueue<Runnable>();
        else queue = new PriorityBlockingQueue<Runnable>(11, comparator);

        // Configure the executor using a single thread with the above queue
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
    }

    public void addIdleListener(IdleListener l)
    {
        if (l != null)
        {
            if (!idleListeners.contains(l))
                idleListeners.add(l);
        }
    }

    // --------------------------------- Methods

    protected void execute(PrioritizedTask task)
    {
        // The listener must be set before queueing so that run reports start and finish back here.
        task.setListener(this);
        executor.execute(task);
    }

    protected boolean isQueuedOrActive(PrioritizedTask task)
    {
        return activeTasks.contains(task) || executor.getQueue().contains(task);
    }

    protected boolean removeFromQueue(Runnable r)
    {
        return executor.remove(r);
    }

    /**
     * Removes all tasks of the given class or subclass
     * from the queue.
     *
     * @param clazz The class to check.
     */
    public void removeQueued(Class<? extends Runnable> clazz)
    {
        // Only waiting tasks are removed. A task that is already running is unaffected.
        Iterator<Runnable> itr = executor.getQueue().iterator();
        while (itr.hasNext())
        {
            Runnable item = itr.next();
            if (clazz.isInstance(item))
                itr.remove();
        }
    }

    protected boolean drainQueue()
    {
        // Collect the number of queued tasks
        List<Runnable> queued = new ArrayList<Runnable>();
        BlockingQueue<Runnable> todo = executor.getQueue();

        // Queued tasks are discarded, not run. True means at least one was dropped.
        int drained = todo.drainTo(queued);

        return drained > 0;
    }

    public boolean isIdle()
    {
        return activeTasks.isEmpty() && executor.getQueue().isEmpty();
    }

    /**
     * Drains queued tasks of a given class.
     *
     * @param clazz The class of tasks to extract from the queue.
     * @param out   The output collection of the class tasks.
     * @param <T>   The type of the tasks to extract.
     */
    public <T> void drainQueuedTo(Class<T> clazz, Collection<T> out)
    {
        // Remove all tasks of the specified class from the queue
        // and add them to the input collection
        Iterator<Runnable> itr = executor.getQueue().iterator();
        while (itr.hasNext())
        {
            Runnable item = itr.next();
            if (clazz.isInstance(item))
            {
                out.add(clazz.cast(item));
                itr.remove();
            }
        }
    }

    // --------------------------------- Abstract

    /**
     * Creates a comparator to be used in the
     * priority blocking queue.
     *
     * If this method returns null then a normal
     * blocking queue will be used.
     *
     * @return A comparator.
     */
    protected abstract Comparator<Runnable> createComparator();

    // --------------------------------- Interface: PrioritizedTask.TaskListener

    @Override
    public void onTaskStarted(PrioritizedTask task)
    {
        activeTasks.add(task);
    }

    @Override
    public void onTaskFinished(PrioritizedTask task)
    {
        activeTasks.remove(task);

        // Listeners are called on the worker thread once a task finishes and no other tasks remain
        // queued or active.
        if (!idleListeners.isEmpty() && isIdle())
        {
            for (IdleListener l : idleListeners)
                l.onIdle();
        }
    }
}
