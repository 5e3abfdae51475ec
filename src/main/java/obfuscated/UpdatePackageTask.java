/*
 * Background task that replaces an installed package with a freshly downloaded one. execute checks
 * network and billing readiness, then reads the purchase payload and price from the billing
 * inventory and downloads the package XML to a temporary file. It parses the file, moves the
 * current package directory aside as a backup, imports the new XML and runs the installer. Each
 * handled failure calls onUpdateFailed and returns, restoring the backup once it exists; success
 * deletes the backup and passes the parsed package to onUpdateSucceeded. Equality depends only on
 * the package, which StoreTaskExecutor uses to drop or cancel duplicate updates.
 */
package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.store.StoreRequestParams;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class UpdatePackageTask extends PackageTask
{
    private static String TAG = "UpdatePackageTask";
    private BasePackage item;
    private UpdateCallback callback;
    /**
     * Receives progress only from the second install call.
     */
    private ProgressListener stateListener;

    public interface UpdateCallback
    {

        /**
         * Called after the task finishes.
         *
         * @param taskId the id of the task which finished
         * @param item   package being updated
         */
        void onUpdateSucceeded(int taskId, BasePackage item);

        /**
         * Called when updating fails.
         *
         * @param taskId the id of the failed task
         * @param item   package being updated
         */
        void onUpdateFailed(int taskId, BasePackage item);

        /**
         * Called right before updating starts.
         *
         * @param item package being updated
         */
        void onUpdateStarted(BasePackage item);
    }

    public UpdatePackageTask(BasePackage item, UpdateCallback callback, ProgressListener stateListener)
    {
        this.item = item;
        this.callback = callback;
        this.stateListener = stateListener;
    }

    @Override
    public TaskType getType()
    {
        return TaskType.UPDATE_PACKAGE;
    }

    @Override
    public void cancel()
    {
        // A task that is not running yet reports the failure here
        super.cancel();
        // A task that is already running gets no callback from this method.
        if (!isRunning())
        {
            callback.onUpdateFailed(getId(), item);
        }
    }

    @Override
    public void execute()
    {
        // This failure comes before onUpdateStarted, so a failure can arrive without a start
        // notification.
        if (!PlatformService.isIPNetworkConnected())
        {
            callback.onUpdateFailed(getId(), item);
            return;
        }

        callback.onUpdateStarted(item);

        // Declared outside the try so the finally can delete the temp file. It stays null on
        // returns before the download step, leaving nothing to delete.
        String packageFilePath = null;
        try
        {

            // The parser is chosen by the package's type; a null parser fails the update.
            PackageXmlParser parser = PackageParserFactory.createParserForType(item.getType());

            if (parser == null)
            {
                ReportManagerAPI.warn(TAG, "Invalid parser");
                callback.onUpdateFailed(getId(), item);
                return;
            }

            // Check the availability of the In-App Billing services
            if (!BillingHelper2.isReady())
            {
                ReportManagerAPI.warn(TAG, "IAB components are not ready yet. Discarding package");
                callback.onUpdateFailed(getId(), item);
                return;
            }

            // Obtain the package's purchase data from Google Play Store
            String price = null;
            Map<String, String> requestData = null;
            try
            {
                ReportManagerAPI.debug(TAG, "Obtaining package info from Google Play Store");

                // Queries the inventory for this single id.
                List<String> itemIds = new ArrayList<String>(1);
                itemIds.add(item.getId());
                InventoryResult inventory = BillingHelper2.getInstance().queryInventory(true, itemIds);
                List<Purchase> purchases = inventory.getPurchases();
                for (Purchase purchase : purchases)
                {
                    // For the purchase matching the id, builds request parameters from its
                    // developer payload and takes the price from the SKU details; if several
                    // purchases match, the last one wins.
                    if (TextUtils.equals(item.getId(), purchase.getSku()))
                    {
                        requestData = StoreRequestParams.buildParams(item.getId(), purchase.getDeveloperPayload());
                        price = inventory.getSkuDetails(item.getId()).getPrice();
                    }
                }

                // With no matching purchase, default parameters are used and price stays null,
                // which later fails any non-sponsored package.
                if (requestData == null)
                    requestData = StoreRequestParams.getDefaultParams();

            }
            catch (BillingException e)
            {
                ReportManagerAPI.error(TAG, "Failed obtaining the packages data from Google Play Store");
                callback.onUpdateFailed(getId(), item);
                return;
            }

            // Download, parse and install the package
            ReportManagerAPI.debug(TAG, "Downloading the package data from server");
            // Every run writes the same fixed file under the storage root, overwriting the
            // previous download.
            packageFilePath = StorageManager.getInstance().getRootPath() + "/temp_package.xml";
            try
            {
                // Configuration and missing-file errors from the download both fail the update
                // before any package files are touched.
                StoreUtils.storeXmlFromUrl(item.getUrl(), packageFilePath, requestData);
            }
            catch (AppConfigException e)
            {
                ReportManagerAPI.error(TAG, "Error downloading package: " + e.getMessage());
                callback.onUpdateFailed(getId(), item);
                return;
            }
            catch (FileNotFoundException e1)
            {
                ReportManagerAPI.error(TAG, "Error downloading package: " + e1.getMessage());
                callback.onUpdateFailed(getId(), item);
                return;
            }

            FileStorePath pathForFile = new FileStorePath(packageFilePath, FileStorePath.View.ORIGINAL);
            BasePackage packageToRestore = null;

            // parse the package from disk
            try
            {
                // Parse errors also fail before the backup step, so the installed package is
                // unchanged.
                packageToRestore = parser.parsePackage(pathForFile);
            }
            catch (XmlPullParserException e)
            {
                ReportManagerAPI.warn(TAG, "Error parsing package: " + e.getMessage());
                callback.onUpdateFailed(getId(), item);
                return;
            }
            catch (IOException e)
            {
                ReportManagerAPI.warn(TAG, "Error parsing package: " + e.getMessage());
                callback.onUpdateFailed(getId(), item);
                return;
            }

            // Packages that are not sponsored need the price from the store
            if (!packageToRestore.isSponsored())
            {
                // An empty or null price fails here. Otherwise the price string is stored as the
                // license URL, which StickerEntry shows as the idle button label.
                if (TextUtils.isEmpty(price))
                {
                    ReportManagerAPI.warn(TAG, "Price is not available");
                    callback.onUpdateFailed(getId(), item);
                    return;
                }
                packageToRestore.setLicenseUrl(price);
            }

            String storePathDir;
            String backupPathDir;
            ReportManagerAPI.trace(TAG, "Creating a backup of the current package files");
            storePathDir = StoreUtils.getStoreDirectory(item.getId(), false);
            FileStorePath storePath = new FileStorePath(storePathDir, FileStorePath.View.ORIGINAL);
            backupPathDir = StoreUtils.getStoreDirectory(item.getId() + ".backup", false);
            FileStorePath backupPath = new FileStorePath(backupPathDir, FileStorePath.View.ORIGINAL);
            // Renames the package directory to the same id plus .backup; from here on, every
            // failure renames it back before reporting.
            FileStore.rename(storePath, backupPath);

            FileStorePath dstPathForFile = StoreUtils.getPackageXmlPath(item.getId(), false);
            try
            {
                StoreUtils.importFile(dstPathForFile, packageFilePath);
            }
            catch (IOException e)
            {
                ReportManagerAPI.warn(TAG, "Error saving the package file: " + e.getMessage());
                FileStore.rename(backupPath, storePath);
                callback.onUpdateFailed(getId(), item);
                return;
            }

            // The installer is chosen for the parsed package, not for the original item.
            BasePackageInstaller installer = PackageInstallerFactory.create(this, packageToRestore);

            if (installer == null)
            {
                ReportManagerAPI.warn(TAG, "Invalid package downloader. Reverting");
                FileStore.rename(backupPath, storePath);
                callback.onUpdateFailed(getId(), item);
                return;
            }

            // Install the package components shown on the packages XML file
            if (!installer.install(packageToRestore, true) || !installer.install(packageToRestore, true, stateListener))
            {
                ReportManagerAPI.warn(TAG, "Failed downloading the package. Reverting");
                installer.uninstall(packageToRestore);
                FileStore.rename(backupPath, storePath);
                callback.onUpdateFailed(getId(), item);
                return;
            }

            // The backup is deleted only after a full install succeeds.
            AppUtils.deleteRecursively(FileStore.fullpath(backupPath));

            // Success reports the parsed package, not the item the task was built with.
            callback.onUpdateSucceeded(getId(), packageToRestore);

        }
        finally
        {
            // Runs on every return inside the try, including early failures after the path is set.
            if (packageFilePath != null)
                new File(packageFilePath).delete();
        }

    }

    @Override
    public int hashCode()
    {
        // The hash uses only the package, so it agrees with equals.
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
        // The exact class check means an uninstall task for the same package never equals an
        // update.
        if (getClass() != obj.getClass())
            return false;
        UpdatePackageTask other = (UpdatePackageTask) obj;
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
