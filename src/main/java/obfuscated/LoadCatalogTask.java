/*
 * Builds the set of sticker packages handed to CatalogListener in three layers: bundled packages
 * from the app assets under LocalPackages (premium ones skipped), then installed packages from
 * preferences that are not already present, then the catalog's packages, which replace equal
 * entries. The catalog is downloaded when a URL is set and the network is up, otherwise read from
 * the stored catalog file; an AppConfigException during loading falls back to the stored file.
 * Parse and IO errors only leave the set without catalog entries. Stored catalog and package files
 * last modified before the last sync timestamp are deleted instead of parsed.
 */
package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.store.StoreRequestParams;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Task to fetch the catalog of stickers
 *
 */
public class LoadCatalogTask extends PackageTask
{
    /**
     * Log TAG
     */
    private static final String TAG = "LoadCatalogTask";

    /**
     * Url for the catalog
     */
    private String url;

    /**
     * Listener for completion of the catalog load process
     */
    private CatalogListener listener;

    /**
     * Class constructor
     * @param url Catalog url
     * @param listener 
     */
    public LoadCatalogTask(String url, CatalogListener listener)
    {
        // The url may be null or empty, which makes execute read the stored catalog instead of
        // downloading; equals and hashCode use only this field.
        this.url = url;
        this.listener = listener;
    }

    @Override
    public TaskType getType()
    {
        return TaskType.LOAD_CATALOG;
    }

    @Override
    public void execute()
    {
        // Set to -1 before any work and replaced with the current time only at the end of execute,
        // so the stored value stays -1 until that last step is reached.
        AppPreferences.setStickersLastUpdate(-1);

        // Add the bundled packages to the list
        Set<BasePackage> packages = loadBundledPackages();

        // Restore the installed packages that are not already in the set.
        Set<BasePackage> installed = loadInstalledPackages();
        // Containment uses BasePackage equals and hashCode, so a bundled entry is kept over an
        // installed entry that is equal to it.
        for (BasePackage pkg : installed)
        {
            if (!packages.contains(pkg))
            {
                packages.add(pkg);
            }
        }

        // Start the catalog load
        Catalog catalog = null;

        try
        {
            // Check if the catalog should be loaded from disk or the web
            boolean loadRemote = !TextUtils.isEmpty(url) && PlatformService.isIPNetworkConnected();

            try
            {
                // loadRemote is false when the url is null or empty, or when there is no IP
                // connection; either case uses the stored catalog.
                if (loadRemote)
                {
                    catalog = downloadCatalog();
                }
                else
                {
                    catalog = loadExistingCatalog();
                }
            }
            catch (AppConfigException e)
            {
                // Falls back to the stored catalog after a remote failure; an IOException or
                // XmlPullParserException from this second attempt goes to the outer catches.
                ReportManagerAPI.warn(TAG, "Failed downloading the file: " + e.getMessage());
                catalog = loadExistingCatalog();
            }

            // If everything went well, replace the manifest packages on the packages list
            if (catalog != null)
            {
                // HashSet.add leaves an existing equal element in place, so each equal entry is
                // removed first to make the catalog's instance replace it.
                for (BasePackage bp : catalog.getPackages())
                {
                    if (packages.contains(bp))
                    {
                        packages.remove(bp);
                    }
                    packages.add(bp);
                }
            }
        }
        catch (XmlPullParserException e)
        {
            ReportManagerAPI.warn(TAG, "Failed parsing the catalog file. Reason: " + e.getMessage());
        }
        catch (IOException e)
        {
            ReportManagerAPI.warn(TAG, "Failed obtaining the catalog file. Reason: " + e.getMessage());
        }

        // The count covers all three sources, and the timestamp below is stored even when no
        // catalog could be loaded.
        ReportManagerAPI.debug(TAG, "Catalog is ready. Number of packages obtained: " + packages.size());

        // Save the current time as the moment of the catalog's last update
        AppPreferences.setStickersLastUpdate(System.currentTimeMillis());

        // Notify the listener about the catalog content
        listener.onCatalogLoaded(packages);
    }

    /**
     * Loads all pre-packaged stickers.
     * @return Loaded packages
     */
    private Set<BasePackage> loadBundledPackages()
    {
        ReportManagerAPI.debug(TAG, "loadBundledPackages. Loading bundled packages");

        String[] localPackages = null;
        try
        {
            // An IOException here returns an empty set, so execute carries on with installed and
            // catalog packages only.
            localPackages = WmcApplication.getContext().getAssets().list("LocalPackages");
        }
        catch (IOException e)
        {
            ReportManagerAPI.error(TAG, "loadBundledPackages. Failed loading the bundled packages");
            return new HashSet<BasePackage>();
        }
        Set<BasePackage> packages = new HashSet<BasePackage>();

        // Each asset entry is treated as a package folder; the parser is chosen from the folder
        // contents, and a null parser means the folder is skipped.
        for (String folder : localPackages)
        {
            String path = "LocalPackages" + File.separator + folder;
            PackageXmlParser<? extends BasePackage> parser = PackageParserFactory.createParserForDirectory(path);

            if (parser == null)
            {
                ReportManagerAPI.warn(TAG, "loadBundledPackages. Error parsing package " + folder);
                continue;
            }
            ReportManagerAPI.debug(TAG, "loadBundledPackages. Bundled package found on folder: " + folder);

            BasePackage manifest = null;
            try
            {
                // Reads the package.xml inside the folder; a null result, a premium package or a
                // parse or IO error skips the folder without failing the others.
                manifest = parser.parsePackage(path, "package.xml");
                if (manifest == null)
                {
                    ReportManagerAPI.warn(TAG, "loadBundledPackages. Error parsing package " + folder);
                    continue;
                }
                if (manifest.isPremium())
                {
                    ReportManagerAPI.debug(TAG, "loadBundledPackages. Bundled package is blocked. Skipping it.");
                    continue;
                }
            }
            catch (XmlPullParserException e)
            {
                ReportManagerAPI.warn(TAG, "loadBundledPackages. Error parsing package " + folder);
                continue;
            }
            catch (IOException e)
            {
                ReportManagerAPI.warn(TAG, "loadBundledPackages. Error obtaining package " + folder);
                continue;
            }

            packages.add(manifest);
        }

        ReportManagerAPI.debug(TAG, "loadBundledPackages. Bundled packages obtained: " + packages.size());

        return packages;
    }

    /**
     * Loads all the local packages
     * @return Loaded packages
     */
    private Set<BasePackage> loadInstalledPackages()
    {
        // Obtain the list of installed packages from the preferences
        Map<String, Integer> installedPackages = AppPreferences.getInstalledPackages();
        // Only the keys of the preferences map are used here; packages whose XML is missing, stale
        // or unparsable come back null and are skipped.
        Set<BasePackage> packages = new HashSet<BasePackage>();
        // Load the local data for every package and mark it as enabled
        for (String packageId : installedPackages.keySet())
        {
            BasePackage pack = loadExistingPackage(packageId);
            if (pack != null)
            {
                // Every package restored from local storage is marked enabled before joining the
                // set.
                pack.setEnabled(true);
                packages.add(pack);
            }
        }

        return packages;
    }

    /**
     * Downloads and parses the catalog
     * @return List of packages in the catalog
     */
    private Catalog downloadCatalog() throws IOException, XmlPullParserException
    {
        ReportManagerAPI.debug(TAG, "Downloading catalog. URL: " + url);
        FileStorePath catalogPath = StoreUtils.getCatalogPath();
        // The download overwrites the stored catalog file, so a later offline run reads the copy
        // saved here.
        StoreUtils.storeFileFromUrl(url, catalogPath, StoreRequestParams.getDefaultParams());
        return CatalogParser.parse(catalogPath);
    }

    /**
     * Loads and parses the current catalog
     * @return List of packages in the catalog
     */
    private Catalog loadExistingCatalog() throws IOException, XmlPullParserException
    {
        Catalog catalog = null;
        ReportManagerAPI.debug(TAG, "Loading the existing catalog");
        FileStorePath catalogPath = StoreUtils.getCatalogPath();
        if (FileStore.exists(catalogPath))
        {
            // lastModified is read only after exists succeeds. Example: lastSync 1000 and a file
            // time of 900 deletes the file and returns null; a lastSync of 0 or less never marks
            // the file stale.
            long creationDate = new File(FileStore.fullpath(catalogPath)).lastModified();
            long lastSync = AppPreferences.getLastSyncTimestamp();
            if(lastSync > 0 && creationDate < lastSync){
                ReportManagerAPI.warn(TAG, "The existing catalog is deprecated. Removing it.");
                FileStore.delete(catalogPath);
            }else{
                // Parse failures propagate to execute, which then loads without any catalog
                // entries.
                catalog = CatalogParser.parse(catalogPath); 
            }
        }

        return catalog;
    }

    /**
     * Loads and parses the data for a package, if it exists.
     * A package is considered as existing if its package file exists
     * @param packageId Package ID
     * @return The loaded package, or {@code null} if the package didn't exist
     */
    private BasePackage loadExistingPackage(String packageId)
    {
        ReportManagerAPI.debug(TAG, "Loading the existing package for ID: " + packageId);
        FileStorePath packageXml = StoreUtils.getPackageXmlPath(packageId, false);
        BasePackage packageData = null;

        if (FileStore.exists(packageXml))
        {
            File catalogPath = new File(FileStore.fullpath(packageXml));
            long creationDate = catalogPath.lastModified();
            long lastSync = AppPreferences.getLastSyncTimestamp();
            // Uses the same staleness rule as the catalog, but deletes the parent directory of the
            // XML, removing the whole package folder.
            if(lastSync > 0 && creationDate < lastSync){
                ReportManagerAPI.warn(TAG, "The existing package is deprecated. Removing it.");
                AppUtils.deleteRecursively(catalogPath.getParent());
            }else{
                // The parser is chosen from the stored file path; a null parser or a parse or IO
                // error leaves the result null.
                PackageXmlParser<? extends BasePackage> parser = PackageParserFactory.createParserForPath(packageXml);
                if(parser == null){
                    ReportManagerAPI.warn(TAG, "Invalid parser");
                }else{
                    try
                    {
                        packageData = parser.parsePackage(packageXml);
                    }
                    catch (XmlPullParserException e)
                    {
                        ReportManagerAPI.warn(TAG, "Error parsing package: " + e.getMessage());
                    }
                    catch (IOException e)
                    {
                        ReportManagerAPI.warn(TAG, "Error obtaining package: " + e.getMessage());
                    }
                }
            }
        }

        return packageData;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only url, matching equals; a null url gives 31 * 1 + 0 = 31.
        result = prime * result + ((url == null) ? 0 : url.hashCode());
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
        // Exact class comparison, so subclasses never compare equal.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        LoadCatalogTask other = (LoadCatalogTask) obj;
        if (url == null)
        {
            if (other.url != null)
            {
                return false;
            }
        }
        else if (!url.equals(other.url))
        {
            return false;
        }
        return true;
    }

    /**
     * The single callback receives the HashSet built in execute, including when it holds no
     * catalog entries.
     */
    public interface CatalogListener
    {
        void onCatalogLoaded(Set<BasePackage> packages);
    }
}
