/*
 * Downloads a package description into a temporary XML file under the storage root and parses it
 * with a parser chosen by the package type. If the parsed package is available and not expired, it
 * fetches the license URL from the billing inventory (skipped for sponsored packages), copies the
 * XML into the package's store path and runs a type-specific installer. Every outcome goes to
 * InstallListener: onStarted after the network check, then onInstalled with the parsed package or
 * onFailed with the original packageInfo. The temporary file is deleted in a finally block on
 * every return path, and equality and hashing depend only on packageInfo.
 */
package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.store.StoreUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task to install a new package
 *
 */
public class InstallPackageTask extends PackageTask
{
    /**
     * Log TAG
     */
    protected static String TAG = "InstallPackageTask";

    /**
     * Package info
     */
    private BasePackage packageInfo;

    /**
     * HTTP params
     */
    private Map<String, String> downloadParams;

    /**
     * Completion listener
     */
    private InstallListener listener;

    /**
     * Listener for download progress
     */
    private ProgressListener options;

    /**
     * Class constructor
     * @param packageInfo Package to be installed
     * @param downloadParams Params to be sent to the server
     * @param listener Listener for the install start, completion and failure
     * @param listener2 Listener for download progress
     */
    public InstallPackageTask(BasePackage packageInfo, Map<String, String> downloadParams, InstallListener listener, ProgressListener listener2)
    {
        // The listener must be non-null, because cancel and every exit of execute call it without
        // a check.
        this.packageInfo = packageInfo;
        this.downloadParams = downloadParams;
        this.listener = listener;
        // Stored as options but holds the progress listener; it is passed only to
        // installer.install so download progress can be reported.
        this.options = listener2;
    }

    @Override
    public TaskType getType()
    {
        return TaskType.INSTALL_PACKAGE;
    }

    @Override
    public void cancel()
    {
        // After super.cancel, onFailed is sent here only when the task is not running; a running
        // task is left to report through whatever execute ends with.
        super.cancel();
        if (!isRunning())
        {
            listener.onFailed(getId(), packageInfo);
        }
    }

    @Override
    public void execute()
    {
        // The network check comes before onStarted, so an offline failure produces onFailed with
        // no preceding onStarted.
        if (!PlatformService.isIPNetworkConnected())
        {
            listener.onFailed(getId(), packageInfo);
            return;
        }

        // Stays null until the path is built, so the finally block only deletes a file once a
        // location exists.
        String tempFileLocation = null;
        listener.onStarted(packageInfo);

        try
        {
            ReportManagerAPI.debug(TAG, "Downloading the package data from server");
            // A fixed file name under the root path, overwritten by each download and removed
            // again in the finally block.
            tempFileLocation = StorageManager.getInstance().getRootPath() + "/temp_package.xml";

            // Either download failure ends the task with onFailed; the return still runs the
            // finally block, which removes any partial file.
            try
            {
                // Download the file
                StoreUtils.storeXmlFromUrl(packageInfo.getUrl(), tempFileLocation, downloadParams);
            }
            catch (AppConfigException e)
            {
                ReportManagerAPI.warn(TAG, "Error downloading package: " + e.getMessage());
                listener.onFailed(getId(), packageInfo);
                return;
            }
            catch (FileNotFoundException e)
            {
                ReportManagerAPI.warn(TAG, "Error downloading package: " + e.getMessage());
                listener.onFailed(getId(), packageInfo);
                return;
            }

            FileStorePath path = new FileStorePath(tempFileLocation, FileStorePath.View.ORIGINAL);
            // The parser is picked from the requested packageInfo type, not from anything in the
            // downloaded file.
            PackageXmlParser<? extends BasePackage> parser = PackageParserFactory.createParserForType(packageInfo.getType());

            BasePackage pack = null;
            try
            {
                // The parsed pack is a separate object from packageInfo; success is reported with
                // pack, while every failure path reports packageInfo.
                pack = parser.parsePackage(path);
            }
            catch (XmlPullParserException e)
            {
                ReportManagerAPI.warn(TAG, "Error parsing package: " + e.getMessage());
                listener.onFailed(getId(), packageInfo);
                return;
            }
            catch (IOException e)
            {
                ReportManagerAPI.warn(TAG, "Error parsing package: " + e.getMessage());
                listener.onFailed(getId(), packageInfo);
                return;
            }

            // Validate the package to be download
            boolean shouldDownload = pack.isAvailable() && !StoreUtils.isExpired(pack);
            // A package that is unavailable or expired is not installed, and the else branch below
            // still reports it through onFailed.
            if (shouldDownload)
            {
                // Get the sku details
                if (!pack.isSponsored())
                {
                    // Non-sponsored packages need billing to be ready and a license URL; sponsored
                    // packages skip this whole block.
                    if (!BillingHelper2.isReady())
                    {
                        ReportManagerAPI.warn(TAG, "IAB components are not ready yet. Discarding package");
                        listener.onFailed(getId(), packageInfo);
                        return;
                    }

                    try
                    {
                        ReportManagerAPI.debug(TAG, "Obtaining packages info from Google Play Store");
                        // The inventory query asks about exactly one product, the parsed package
                        // id, so only that id's details are looked up.
                        List<String> packagesList = new ArrayList<String>(1);
                        packagesList.add(pack.getId());
                        InventoryResult inventory = BillingHelper2.getInstance().queryInventory(true, packagesList);
                        ProductDetails details = inventory.getProductDetails(pack.getId());
                        // A missing product entry or an empty license URL counts as failure;
                        // otherwise the URL is set on pack before install so the installer
                        // receives it.
                        if (details == null || TextUtils.isEmpty(details.getLicenseUrl()))
                        {
                            ReportManagerAPI.warn(TAG, "Failed obtaining the product data for package: " + pack.getId());
                            listener.onFailed(getId(), packageInfo);
                            return;
                        }
                        pack.setLicenseUrl(details.getLicenseUrl());
                    }
                    catch (BillingException e)
                    {
                        ReportManagerAPI.error(TAG, "Failed obtaining the packages data from Google Play Store");
                        listener.onFailed(getId(), packageInfo);
                        return;
                    }
                }

                // Store the file locally
                FileStorePath packageFile = StoreUtils.getPackageXmlPath(packageInfo.getId(), false);
                // The package XML is stored under packageInfo's id, not pack's id, so the two are
                // assumed to match.
                try
                {
                    StoreUtils.importFile(packageFile, tempFileLocation);
                }
                catch (AppConfigException e)
                {
                    ReportManagerAPI.warn(TAG, "Error downloading package: " + e.getMessage());
                    listener.onFailed(getId(), packageInfo);
                    return;
                }
                catch (FileNotFoundException e)
                {
                    ReportManagerAPI.warn(TAG, "Error downloading package: " + e.getMessage());
                    listener.onFailed(getId(), packageInfo);
                    return;
                }

                // The factory picks an installer for the parsed pack and gets this task as
                // context; a null result means no installer fits and the task fails.
                BasePackageInstaller installer = PackageInstallerFactory.create(this, pack);
                if (installer == null)
                {
                    ReportManagerAPI.warn(TAG, "Invalid package downloader");
                    listener.onFailed(getId(), packageInfo);
                    return;
                }

                // A false result triggers uninstall on the parsed pack before onFailed, rolling
                // back whatever the installer had written.
                boolean installed = installer.install(pack, true, options);
                if (!installed)
                {
                    ReportManagerAPI.warn(TAG, "Failed downloading a package. Reverting");
                    installer.uninstall(pack);
                    listener.onFailed(getId(), packageInfo);
                }
                else
                {
                    // The listener receives the parsed pack, including the license URL set above,
                    // rather than the packageInfo the task was created with.
                    listener.onInstalled(getId(), pack);
                }
            }
            else
            {
                ReportManagerAPI.debug(TAG, "Skipping package: " + pack.getId());
                listener.onFailed(getId(), packageInfo);
            }
        }
        finally
        {
            // Runs after every return above, including the ones that follow a listener call; the
            // boolean result of delete is ignored.
            if (tempFileLocation != null)
            {
                ReportManagerAPI.debug(TAG, "Deleting temporary package file");
                File tempFile = new File(tempFileLocation);
                tempFile.delete();
            }
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only packageInfo, matching equals; with a null packageInfo the result is 31 * 1 +
        // 0 = 31.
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
        // Exact class comparison, so an instance of a subclass is never equal to an
        // InstallPackageTask.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        InstallPackageTask other = (InstallPackageTask) obj;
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
     * Callback for completion of the install process
     * 
     */
    public interface InstallListener
    {
        /**
         * Called when the install process starts
         * @param pack The package being installed. Note that this might not have all its data filled,
         *             since the download process will happen after this callback is called
         */
        void onStarted(BasePackage pack);

        /**
         * Called when the install has finished successfully
         * @param taskId Task id
         * @param pack Package which was downloaded
         */
        void onInstalled(int taskId, BasePackage pack);

        /**
         * Called when the install has failed
         * @param taskId Task id
         * @param pack Package which failed to be installed
         */
        void onFailed(int taskId, BasePackage pack);
    }
}
