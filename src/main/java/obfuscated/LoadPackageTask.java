package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task to load a package from the local storage or download it, if necessary
 *
 */
public class LoadPackageTask extends PackageTask
{
    /**
     * Log TAG
     */
    private static String TAG = "LoadPackageTask";

    /**
     * Package info
     */
    private BasePackage packageInfo;

    /**
     * Indicates if the package should be loaded in offline mode
     */
    private boolean offline = false;

    /**
     * Completion listener
     */
    private PackageListener listener;

    /**
     * Class constructor
     * @param packageInfo Package to load
     * @param offline Indicates if the package should be loaded in offline mode
     * @param listener 
     */
    public LoadPackageTask(BasePackage packageInfo, boolean offline, PackageListener listener)
    {
        // Stores the arguments as given. The listener receives every outcome of execute().
        this.packageInfo = packageInfo;
        this.offline = offline;
        this.listener = listener;
    }

    @Override
    public TaskType getType()
    {
        return TaskType.LOAD_PACKAGE;
    }

    @Override
    public void execute()
    {
        // Free packages are reported at once with the second argument true. Nothing is parsed,
        // checked or downloaded for them.
        if (StoreUtils.isFree(packageInfo))
        {
            listener.onLoaded(packageInfo, true);
            return;
        }

        // Get the parser for this type of package
        PackageXmlParser<? extends BasePackage> parser = PackageParserFactory.createParserForType(packageInfo.getType());

        if (parser == null)
        {
            ReportManagerAPI.warn(TAG, "Invalid parser");
            listener.onFailed(packageInfo);
            return;
        }
        // Load the existing package
        BasePackage localPackage = loadLocalPackage(parser);

        // Offline mode never downloads. When there is no valid local copy, nothing at all is sent
        // to the listener.
        if (offline)
        {
            ReportManagerAPI.debug(TAG, "Loading package in offline mode: " + packageInfo.getId());

            // If there is no valid local package, skip it
            if (!isLocalFileValid(localPackage))
            {
                ReportManagerAPI.debug(TAG, "Skipping package: " + packageInfo.getId());
            }
            // Otherwise, complete the loading process
            else
            {
                // checkProductData reports its own failures, so only success is reported here.
                if (checkProductData(localPackage))
                {
                    listener.onLoaded(localPackage, false);
                }
            }
        }
        else
        {
            // If there is a local package
            if (isLocalFileValid(localPackage))
            {
                ReportManagerAPI.debug(TAG, "Existing package is still valid");
                // Check if the versions match
                if (packageInfo.getVersion() == localPackage.getVersion())
                {
                    if (checkProductData(localPackage))
                    {
                        listener.onLoaded(localPackage, false);
                    }
                }
                // If they don't match, download the latest version
                else
                {
                    boolean showNotification = false;
                    // Show a notification if the installed version differs
                    Map<String, Integer> installedPackages = AppPreferences.getInstalledPackages();
                    // A notification is shown only when the preferences hold an installed version
                    // for this id that differs from the requested one. Example: stored 3 and
                    // requested 4 shows one; no stored entry shows none.
                    if (installedPackages.containsKey(packageInfo.getId()))
                    {
                        int lastKnownVersion = installedPackages.get(packageInfo.getId());
                        showNotification = (packageInfo.getVersion() != lastKnownVersion);
                    }

                    updatePackage(parser, localPackage, showNotification);
                }
            }
            // If there is no local package, download it
            else
            {
                // With no valid local copy, the package is downloaded without a notification.
                updatePackage(parser, localPackage, false);
            }
        }
    }

    /**
     * Downloads the latest version for a package
     * @param parser Package parser
     * @param localPackage Local package
     * @param showNotification Indicates if there a notification should be shown
     */
    private void updatePackage(PackageXmlParser<? extends BasePackage> parser, BasePackage localPackage, boolean showNotification)
    {
        // Install the package
        boolean installed = downloadPackage(packageInfo);
        if (!installed)
        {
            listener.onFailed(packageInfo);
            return;
        }

        FileStorePath path = StoreUtils.getPackageXmlPath(packageInfo.getId(), false);
        try
        {
            // The package is re-read from the store after the install, so the listener gets the
            // data that was just written.
            BasePackage pack = parser.parsePackage(path);
            if (pack == null)
            {
                listener.onFailed(packageInfo);
            }
            else
            {
                // Keep the preloaded flag of the local package
                if (localPackage != null && localPackage.isPreloaded())
                {
                    pack.setPreloaded(true);
                }

                boolean dataLoaded = checkProductData(pack);
                if (dataLoaded)
                {
                    listener.onLoaded(pack, false);

                    // onUpdated always follows onLoaded, and only when product data was obtained.
                    if (showNotification)
                    {
                        listener.onUpdated(pack);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, runtime ones included, is turned into a failure report.
            listener.onFailed(packageInfo);
        }
    }

    /**
     * Loads an existing package from the local storage
     * @param parser Package parser
     * @return Package loaded or {@code null} in case there was no package
     */
    private BasePackage loadLocalPackage(PackageXmlParser<? extends BasePackage> parser)
    {
        BasePackage localPackage = null;
        FileStorePath catalogPath = StoreUtils.getPackageXmlPath(packageInfo.getId(), false);
        ReportManagerAPI.debug(TAG, "Loading the existing package. File: " + FileStore.fullpath(catalogPath));

        if (FileStore.exists(catalogPath))
        {
            // Check if the current file corresponds to a deprecated package
            long creationDate = new File(FileStore.fullpath(catalogPath)).lastModified();
            long lastSync = AppPreferences.getLastSyncTimestamp();
            // Remove the old data
            if (lastSync == 0 || creationDate < lastSync)
            {
                ReportManagerAPI.warn(TAG, "The existing package is deprecated. Removing it.");
                AppUtils.deleteRecursively(StoreUtils.getStoreDirectory(packageInfo.getId(), false));
            }
            else
            {
                try
                {
                    localPackage = parser.parsePackage(catalogPath);
                }
                catch (XmlPullParserException e)
                {
                    ReportManagerAPI.warn(TAG, "Error parsing package: " + e.getMessage());
                    // Offline, the error is reported here; online, execute() carries on as if no
                    // local copy existed and the download reports the outcome.
                    if (offline)
                    {
                        listener.onFailed(packageInfo);
                    }
                }
                catch (IOException e)
                {
                    ReportManagerAPI.warn(TAG, "Error parsing package: " + e.getMessage());
                    if (offline)
                    {
                        listener.onFailed(packageInfo);
                    }
                }
            }
        }
        else
        {
            ReportManagerAPI.debug(TAG, "Package file does not exist on the local storage");
        }

        return localPackage;
    }

    /**
     * Checks if the local file for a package exists
     * @param packageInfo Package info
     * @return {@code true} if the local file exists, {@code false} otherwise
     */
    private boolean isLocalFileValid(BasePackage packageInfo)
    {
        // Valid means the package content at its package path exists, not just its XML file.
        return (packageInfo != null && FileStore.exists(StoreUtils.resolvePath(packageInfo.getId(), packageInfo.getPackagePath(), false)));
    }

    /**
     * Download a package
     * @param packageInfo Package info
     * @return {@code true} if the download was successful
     */
    private boolean downloadPackage(BasePackage packageInfo)
    {
        BasePackageInstaller installer = PackageInstallerFactory.create(this, packageInfo);
        if(installer == null){
            ReportManagerAPI.warn(TAG, "Invalid package downloader");
            return false;
        }
        // This install passes no progress listener, unlike InstallPackageTask.
        return installer.install(packageInfo, true);
    }

    /**
     * Loads the product data to determine the paid asset's pricing data
     * @param packageInfo Package to load
     * @return {@code true} in case the product data was successfully retrieved from the server
     */
    private boolean checkProductData(BasePackage packageInfo)
    {
        // Get the purchase info
        if (!packageInfo.isSponsored())
        {
            // Sponsored packages bypass billing. Failures are reported with this task's package,
            // while the license URL is set on the argument.
            if (!BillingHelper2.isReady())
            {
                ReportManagerAPI.warn(TAG, "IAB components are not ready yet. Discarding package");
                listener.onFailed(this.packageInfo);
                return false;
            }

            try
            {
                ReportManagerAPI.debug(TAG, "Obtaining packages info from Google Play Store");
                List<String> packages = new ArrayList<String>(1);
                packages.add(packageInfo.getId());
                InventoryResult inventory = BillingHelper2.getInstance().queryInventory(true, packages);
                ProductDetails productData = inventory.getProductDetails(packageInfo.getId());
                if (productData == null || TextUtils.isEmpty(productData.getLicenseUrl()))
                {
                    ReportManagerAPI.warn(TAG, "Failed obtaining the product data for package: " + packageInfo.getId());
                    listener.onFailed(this.packageInfo);
                    return false;
                }
                packageInfo.setLicenseUrl(productData.getLicenseUrl());
            }
            catch (BillingException e)
            {
                ReportManagerAPI.error(TAG, "Failed obtaining the packages data from Google Play Store");
                listener.onFailed(this.packageInfo);
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Tasks with equal packages are equal, regardless of offline mode or listener.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((packageInfo == null) ? 0 : packageInfo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        LoadPackageTask other = (LoadPackageTask) obj;
        if (packageInfo == null)
        {
            if (other.packageInfo != null)
            {
                return false;
            }
        }
        else if (!packageInfo.equals(other.packageInfo))
        {
            return false;
        }
        return true;
    }

    /**
     * Callback for completion of the load process
     * 
     */
    public interface PackageListener
    {
        /**
         * Called when the load process has finished successfully
         * @param pack Package which was loaded
         * @param locked
         */
        void onLoaded(BasePackage pack, boolean locked);

        /**
         * Called when there is a newer package version and it has finished the download process successfully
         * @param pack Package which was loaded
         */
        void onUpdated(BasePackage pack);

        /**
         * Called when the load process has failed
         * @param pack Package which failed to be loaded
         */
        void onFailed(BasePackage pack);
    }
}
