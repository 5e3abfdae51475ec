package com.calmetra.wmc.contacts;

/**
 * A task whose run applies its own priority to the executing thread and reports start and finish
 * to an optional listener.
 */
public abstract class PrioritizedTask implements Runnable
{
    public interface TaskListener
    {
        public void onTaskStarted(PrioritizedTask task);
        public void onTaskFinished(PrioritizedTask task);
    }

    private TaskListener listener;

    @Override
    public void run()
    {
        // Get the priority and apply it
        TaskPriority priority = getPriority();
        // A reused worker thread keeps this priority for later tasks until they set their own.
        Thread.currentThread().setPriority(priority.getValue());

        // Notify listener
        if (listener != null)
            listener.onTaskStarted(this);

        // Work
        doWork();

        // Notify finished
        if (listener != null)
            listener.onTaskFinished(this);
    }

    public void setListener(TaskListener listener)
    {
        this.listener = listener;
    }

    // --------------------------------- Abstract

    /**
     * Whether the task should run or not.
     *
     * @return True if the task should run or false if not.
     */
    public abstract boolean shouldRun();

    /**
     * The work of the task.
     */
    protected abstract void doWork();

    /**
     * The priority of the task.
     *
     * @see TaskPriority
     *
     * @return The task priority.
     */
    protected abstract TaskPriority getPriority();

    // --------------------------------- Enums

    public enum TaskPriority
    {
        /**
         * These map to Java thread priorities 1, 5 and 10.
         */
        LOW(Thread.MIN_PRIORITY),
        NORMAL(Thread.NORM_PRIORITY),

        HIGH(Thread.MAX_PRIORITY);

        private int value;

        TaskPriority(int priority)
        {
            value = priority;
        }

        public int getValue()
        {
            return value;
        }
    }
}
