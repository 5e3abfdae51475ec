/*
 * Background task that removes a package through the installer the factory picks for it, calling
 * onUninstallStart before the uninstall and onUninstallEnd after it. Equality and hash code depend
 * only on the package, so StoreTaskExecutor treats a second uninstall of the same package as a
 * duplicate of one already queued.
 */
package obfuscated;

public class UninstallPackageTask extends PackageTask
{
    private BasePackage item;
    private UninstallCallback callback;

    public interface UninstallCallback
    {
        /**
         * Called right before uninstalling starts.
         * 
         * @param pack
         *            package which uninstalls
         */
        void onUninstallStart(BasePackage pack);

        /**
         * Called after the task finishes.
         * 
         * @param pack
         *            package being uninstalled
         */
        void onUninstallEnd(BasePackage pack);
    }

    public UninstallPackageTask(BasePackage pack, UninstallCallback callback)
    {
        this.item = pack;
        this.callback = callback;
    }

    @Override
    public TaskType getType()
    {
        return TaskType.UNINSTALL_PACKAGE;
    }

    @Override
    public void execute()
    {
        BasePackageInstaller installer = PackageInstallerFactory.create(this, item);

        // A null installer throws before either callback runs, so the caller then receives neither
        // a start nor an end notification.
        if (installer == null)
            throw new IllegalArgumentException("Invalid package downloader");

        // The callback is used unchecked and must not be null.
        callback.onUninstallStart(item);
        installer.uninstall(item);
        callback.onUninstallEnd(item);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((item == null) ? 0 : item.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class check keeps an update and an uninstall of the same package from
        // matching.
        if (getClass() != obj.getClass())
            return false;
        UninstallPackageTask other = (UninstallPackageTask) obj;
        if (item == null)
        {
            if (other.item != null)
                return false;
        }
        else if (!item.equals(other.item))
            return false;
        return true;
    }

}
