/*
 * Callback pair that PackageTask.run invokes before and after a task executes.
 */
package obfuscated;

public interface TaskListener {

    void onTaskStarted(PackageTask task);
    void onTaskFinished(PackageTask task);
}
