/*
 * Base for package jobs that run as a Runnable: run wraps the subclass's execute with listener
 * callbacks and a running flag. Each instance takes the next id from a static counter when it is
 * constructed. cancel only sets a flag that execute implementations may check; run itself never
 * reads it.
 */
package obfuscated;

public abstract class PackageTask implements Runnable {

    public enum TaskType {
        INSTALL_PACKAGE,
        LOAD_CATALOG,
        LOAD_PACKAGE,
        LOAD_PURCHASES,
        RESTORE_PACKAGE,
        UNINSTALL_PACKAGE,
        UPDATE_PACKAGE,
    }

    /**
     * Shared by all instances. generateId increments it, so ids start at 1.
     */
    private static int nextId = 0;

    private int id = 0;
    private TaskListener listener;
    private boolean running = false;
    private boolean cancelled = false;

    public PackageTask() {
        id = generateId();
    }

    private int generateId() {
        // Checked before incrementing so ids never go negative. After Integer.MAX_VALUE has been
        // handed out, the next call resets the counter to 0 and returns 1.
        if (nextId == Integer.MAX_VALUE) {
            nextId = 0;
        }

        return ++nextId;
    }

    public int getId() {
        return id;
    }

    public abstract TaskType getType();

    /**
     * Internal method to execute the task logic
     */
    protected abstract void execute();

    /**
     * Sets the listener that will be notified of status changes on this task
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the task
     */
    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // onTaskStarted fires before running becomes true, and onTaskFinished fires after it is
        // false again. If execute throws, running stays true and onTaskFinished is not called.
        if (listener != null) {
            listener.onTaskStarted(this);
        }
        running = true;
        execute();
        running = false;
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }
}
