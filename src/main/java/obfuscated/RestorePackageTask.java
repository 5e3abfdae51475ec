/*
 * Runs the inherited install flow unchanged, but logs under its own tag and reports
 * RESTORE_PACKAGE, which TaskPriorityComparator gives the lowest priority, 0.
 */
package obfuscated;

import java.util.Map;

public class RestorePackageTask extends InstallPackageTask
{
    public RestorePackageTask(BasePackage pack, Map<String, String> requestData, InstallListener listener, ProgressListener progressListener)
    {
        super(pack, requestData, listener, progressListener);
        TAG = "RestorePackageTask";
    }
    
    @Override
    public TaskType getType()
    {
        return TaskType.RESTORE_PACKAGE;
    }

}
