package com.calmetra.wmc.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.FileStoreOutputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.locale.LocaleUtils;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import obfuscated.AppConfigException;
import obfuscated.BasePackage;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Method of common usage across the modules of the Store
 */
public class StoreUtils
{
    /**
     * The values are bit flags, tested against the theme attribute data.
     */
    public enum AvatarStyle
    {
        ROUND(1),     // Rounded sticker
        SQUARE(2);    // Square sticker

        private int value;

        AvatarStyle(int value)
        {
            this.value = value;
        }

        private int getValue()
        {
            return value;
        }

        /**
         * The first style in declaration order whose bit is set wins. For example, data 3 gives
         * ROUND, 2 gives SQUARE, and 0 or no match falls back to SQUARE.
         */
        public static AvatarStyle fromFlags(int def)
        {
            int themeStyle = BaseActivity.getThemeAttributeData(def);
            for (AvatarStyle style : AvatarStyle.values())
            {
                int value = style.getValue();
                if ((value & themeStyle) > 0)
                {
                    return style;
                }
            }
            return SQUARE;
        }
    }

    /**
     * Method to get the resource id of the string to show for a certain type
     *
     * @param type
     *            the package Type
     * @return the resource id
     */
    public static int getTypeTitleRes(BasePackage.PackageType type)
    {
        // A null type throws NullPointerException in the switch. Types not listed map to the empty
        // string resource.
        switch (type)
        {
            case STICKERS:
            {
                return R.string.stickers;
            }
            case SELFIE_STICKERS:
            {
                return R.string.selfie_stickers;
            }
            default:
            {
                return R.string.empty_string;
            }
        }
    }

    /**
     * Method to check if the period of validity of the package expired
     *
     * @param pkg
     *            package to check
     * @return true if the package is expired
     */
    public static boolean isExpired(BasePackage pkg)
    {
        // Expired only when the current time is strictly later than getLastModified. Equal times
        // count as not expired.
        return System.currentTimeMillis() > pkg.getLastModified();
    }

    /**
     * Method to get the localized description text of the package (its descriptions)
     *
     * @param pkg
     *            package to check
     * @return package's description text
     */
    public static String getLocalizedName(BasePackage pkg)
    {
        return pkg.getDescriptions().getLocalized(LocaleUtils.getSystemLocale(), LocaleUtils.DEFAULT_LOCALE);
    }

    /**
     * Method to get the localized title of the package (its names), which the lists and the
     * details screen show as its name
     *
     * @param pkg
     *            package to check
     * @return package's title
     */
    public static String getLocalizedDescription(BasePackage pkg)
    {
        return pkg.getNames().getLocalized(LocaleUtils.getSystemLocale(), LocaleUtils.DEFAULT_LOCALE);
    }

    /**
     * Method to retrieve the bitmap of the thumbnail
     * 
     * @return The bitmap of the package's thumbnail
     */
    public static Bitmap getThumbnail(BasePackage pkg) {
        return decodeImage(pkg, pkg.getPackagePath());
    }

    /**
     * Method to retrieve the bitmap of the icon
     *
     * @return The bitmap of the package's icon
     */
    public static Bitmap getIcon(BasePackage pkg)
    {
        return decodeImage(pkg, pkg.getThumbnailPath());
    }

    /**
     * Method to decode the bitmap of the image pointed by the provided path
     *
     * @return The decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeImage(BasePackage pkg, FileStorePath imagePath)
    {
        // Stays null if the image cannot be opened or decoded. BitmapFactory returns null for
        // undecodable data.
        Bitmap bitmap = null;

        FileStoreInputStream inputStream = null;

        try
        {
            String packageId = pkg.getId();
            // Asset paths are used as they are. Other paths are looked up in the package's
            // non-temporary directory.
            FileStorePath path = resolvePath(packageId, imagePath, false);

            inputStream = new FileStoreInputStream(path);

            bitmap = BitmapFactory.decodeStream(inputStream);

            // The mask is applied only to a decoded bitmap and only when the theme style is ROUND.
            if (bitmap != null && StoreUtils.AvatarStyle.fromFlags(R.attr.sticker_avatar_style) == StoreUtils.AvatarStyle.ROUND)
            {
                // Apply circle mask to bitmap
                int dimension = (int) WmcApplication.getContext().getResources().getDimension(R.dimen.inapp_purchase_stickers_list_preview_size);
                // The float dimension is truncated by the int cast, e.g. 47.8 becomes 47.
                bitmap = BitmapUtils.createCircleBitmap(bitmap, dimension, dimension);
            }
        }
        catch (IOException ioException)
        {
            ReportManagerAPI.error("StoreUtils", "getThumbnail. Failed decoding the thumbnail image");
        }
        finally
        {
            // The stream is closed on both success and failure. A close failure is only printed
            // and does not change the result.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Method to check if the provided path points to an asset
     */
    public static boolean isAssetPath(FileStorePath path)
    {
        // True only when the schema is exactly "asset".
        return "asset".equals(FileStore.schema(path));
    }

    /**
     * Method to check if the provided url points to an asset
     */
    public static boolean isAssetUrl(String path)
    {
        // A prefix test, so anything starting with "asset", such as "assets/x", matches. null and
        // empty give false.
        return (!TextUtils.isEmpty(path) && path.startsWith("asset"));
    }

    /**
     * Method to store a file to the provided path. The file is considered to be a .xml
     * 
     * @param originLink
     *            the url to the file
     * @param pathDestination
     *            the destination path
     * @param headers
     *            HTTP headers to be accounted to the request
     * @return the path of the file stored
     * @throws FileNotFoundException
     *            invalid destination path
     * @throws AppConfigException
     *            error on the connection or while writing
     */
    public static String storeXmlFromUrl(String originLink, String pathDestination, Map<String, String> headers)
            throws FileNotFoundException, AppConfigException
    {
        // A null or empty link downloads nothing, yet pathDestination is still returned.
        ReportManagerAPI.debug("StoreUtils", "storeXmlFromUrlToFile. originLink: " + originLink + " pathDestination: "
                + pathDestination + " headers: " + headers);
        if (!TextUtils.isEmpty(originLink))
        {
            // Write the file according to the url connection
            InputStream input = null;
            FileOutputStream output = null;

            try
            {
                // Only the connect timeout is set, 10000 ms (10 s). No read timeout is set.
                input = openConnection(originLink, headers, 10000,
                        ConfigurationCache.INSTANCE.isStoreSslVerifyPeer()).getInputStream();
            }
            catch (Exception e)
            {
                // When the connection cannot be opened, any file already at the destination is
                // deleted, so no earlier copy survives.
                final File file = new File(pathDestination);
                if (file.exists())
                {
                    file.delete();
                }
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils", "Unable to save file | Reason: " + e.getMessage());
                throw new AppConfigException("Unable to save file | Reason: " + e.getMessage());
            }

            if (input != null)
            {
                try
                {
                    final File targetFile = new File(pathDestination);
                    if (!targetFile.exists())
                    {
                        // Parent directories are created only when the target does not exist yet.
                        // The mkdirs result is not checked.
                        targetFile.getParentFile().mkdirs();
                    }
                    output = new FileOutputStream(targetFile);

                    try
                    {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = input.read(buffer, 0, buffer.length)) >= 0)
                        {
                            output.write(buffer, 0, len);
                        }
                    }
                    finally
                    {
                        // The output is closed here, so the outer finally only has to close the
                        // input.
                        output.close();
                    }
                }
                catch (FileNotFoundException e)
                {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils", "Unable to save file | Reason: " + e.getMessage());
                    // The original message is not kept, and unlike the branch below, this one
                    // leaves the destination as it is.
                    throw new FileNotFoundException();
                }
                catch (Exception e)
                {
                    // A failure in the middle of the copy removes the partly written file before
                    // rethrowing.
                    final File file = new File(pathDestination);
                    if (file.exists())
                    {
                        file.delete();
                    }
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils", "Unable to save file | Reason: " + e.getMessage());
                    throw new AppConfigException("Unable to save file | Reason: " + e.getMessage());
                }
                finally
                {
                    try
                    {
                        input.close();
                    }
                    catch (Exception ignored)
                    {
                        // Nothing to do if the stream does not close
                    }
                }
            }
        }
        // Returned on success and also when originLink was empty.
        return pathDestination;
    }

    /**
     * Method to open a connection to the provided URL
     */
    private static URLConnection openConnection(final String urlLink, Map<String, String> headers, int timeoutInMillis, boolean isVerifyServer) throws IOException, KeyManagementException, NoSuchAlgorithmException{
        // The connection is not yet open. It connects when the caller asks for the input stream,
        // after the headers below are set.
        URL url = new URL(urlLink);
        URLConnection urlConnection = url.openConnection();
        urlConnection.setConnectTimeout(timeoutInMillis);

        if (headers != null)
        {
            for (String key : headers.keySet())
            {
                urlConnection.setRequestProperty(key, headers.get(key));
            }
        }

        // Use a dedicated SSL context if the server is not to be verified by the connection defaults
        if (urlConnection instanceof HttpsURLConnection && !isVerifyServer)
        {
            // Host names are checked by the platform verifier
            HostnameVerifier allowAllHosts = HttpsURLConnection.getDefaultHostnameVerifier();

            // Install the platform trust managers
            final SSLContext sc = SSLContext.getInstance("TLS");

            // With null key and trust managers, init uses the default managers of the installed
            // providers.
            sc.init(null, null, new SecureRandom());
            ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sc.getSocketFactory());
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(allowAllHosts);
        }
        // Both branches return the connection unopened.
        return urlConnection;
    }

    /**
     * Method to import a file from the local path to store it into the provided full path
     * 
     * @param fullPath
     *            the path of the destination file
     * @param localPath
     *            the path of the origin file
     * @throws FileNotFoundException
     *            the origin file does not exist or invalid destination path
     * @throws AppConfigException
     *            the size of the file is 0 or the copy failed
     */
    public static void importFile(FileStorePath fullPath, String localPath)
            throws FileNotFoundException, AppConfigException
    {
        FileInputStream in = null;
        FileStoreOutputStream out = null;

        try
        {
            in = new FileInputStream(localPath);
            // The nested try blocks close the output before the input, each even when the step
            // inside fails.
            try
            {
                out = new FileStoreOutputStream(fullPath);
                try
                {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer, 0, buffer.length)) >= 0)
                    {
                        out.write(buffer, 0, len);
                    }
                }
                finally
                {
                    // Runs after a failed write too, so the destination handle is never left open.
                    out.close();
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // Delete the destination file
            if (FileStore.exists(fullPath))
            {
                FileStore.delete(fullPath);
            }

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils",
                    "Unable to save file | Reason: " + e.getMessage());
            throw new FileNotFoundException();
        }
        catch (Exception e)
        {
            // Delete the destination file
            if (FileStore.exists(fullPath))
            {
                FileStore.delete(fullPath);
            }

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils",
                    "Unable to save file | Reason: " + e.getMessage());
            throw new AppConfigException("Unable to save file | Reason: " + e.getMessage());
        }
        finally
        {
            // Runs after success as well as after the catch blocks. The catch blocks delete the
            // destination first, so an empty source ends as AppConfigException with no destination
            // left.
            if (FileStore.exists(fullPath) && FileStore.size(fullPath) == 0)
            {
                // Nothing was written to the destination file, so it is deleted
                FileStore.delete(fullPath);
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils", "Unable to save file | Reason: file size = 0");
                throw new AppConfigException("Unable to save file | Reason: file size = 0");
            }
        }
    }

    /**
     * Method to download a file from an URL to the provided path. If there is a file on the path, it gets replaced
     * 
     * @param originLink
     *            the url to the file
     * @param fullPath
     *            the destination path
     * @throws FileNotFoundException
     *            invalid url | io error
     * @throws AppConfigException
     *            error on the connection
     */
    public static void downloadToFile(String originLink, FileStorePath fullPath)
            throws FileNotFoundException, AppConfigException
    {
        // No extra headers are sent.
        storeFileFromUrl(originLink, fullPath, null);
    }

    /**
     * Method to download a file from an URL to the provided full path.
     * 
     * @param originLink
     *            the url to the file
     * @param pathDestination
     *            the destination path
     * @param headers
     *            HTTP headers to be accounted to the request
     * @throws FileNotFoundException
     *            invalid url | io error
     * @throws AppConfigException
     *            something bad occurred
     */
    public static void storeFileFromUrl(String originLink, FileStorePath pathDestination, Map<String, String> headers)
            throws FileNotFoundException, AppConfigException
    {

        ReportManagerAPI.debug("StoreUtils", "storeFileFromURL. originLink: " + originLink + " pathDestination: "
                + ToStringHelper.toFileStorePathString(pathDestination) + " headers: " + headers);
        // A null or empty link returns without any download or exception.
        if (!TextUtils.isEmpty(originLink))
        {
            // Create a temporary full path
            final FileStorePath tempFullPath = new FileStorePath(
                    FileStore.fullpath(pathDestination) + ".tmp",
                    FileStorePath.View.ORIGINAL);

            FileStore.makeUnique(tempFullPath);

            // Write the file according to the url connection
            InputStream input = null;
            FileStoreOutputStream output = null;

            try
            {
                input = openConnection(originLink, headers, 10000,
                        ConfigurationCache.INSTANCE.isStoreSslVerifyPeer()).getInputStream();

            }
            catch (Exception e)
            {
                // Delete the temporary file
                if (FileStore.exists(tempFullPath))
                {
                    FileStore.delete(tempFullPath);
                }

                throw new AppConfigException("Unable to save file | Reason: Malformed URL - " + e.getMessage());
            }

            if (input != null)
            {
                try
                {
                    // The download goes to the .tmp file first, so the destination is replaced
                    // only by the rename below.
                    output = new FileStoreOutputStream(tempFullPath);

                    try
                    {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = input.read(buffer, 0, buffer.length)) >= 0)
                        {
                            output.write(buffer, 0, len);
                        }
                    }
                    finally
                    {
                        output.close();
                    }
                }
                catch (FileNotFoundException e)
                {
                    // Delete the temporary file
                    if (FileStore.exists(tempFullPath))
                    {
                        FileStore.delete(tempFullPath);
                    }

                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils",
                            "Unable to save file | Reason: " + e.getMessage());
                    throw new FileNotFoundException();
                }
                catch (IOException e)
                {
                    // Delete the temporary file
                    if (FileStore.exists(tempFullPath))
                    {
                        FileStore.delete(tempFullPath);
                    }

                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils",
                            "Unable to save file | Reason: " + e.getMessage());
                    throw new AppConfigException("Unable to save file | Reason: Unable to connect - " + e.getMessage());
                }
                finally
                {
                    // Both catch blocks above delete the temporary file, so only a finished
                    // download is renamed onto the destination.
                    if (FileStore.exists(tempFullPath))
                    {
                        // Rename the temporary file
                        FileStore.rename(tempFullPath, pathDestination);
                    }

                    try
                    {
                        input.close();
                    }
                    catch (Exception ignored)
                    {
                        // Nothing to do if the stream does not close
                    }

                    // A zero-byte download is removed and reported as AppConfigException.
                    if (FileStore.exists(pathDestination) && FileStore.size(pathDestination) == 0)
                    {
                        // Nothing was written to the destination file, so it is deleted
                        FileStore.delete(pathDestination);
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "StoreUtils", "Unable to save file | Reason: file size = 0");
                        throw new AppConfigException("Unable to save file | Reason: file size = 0");
                    }
                }
            }
        }
    }

    /**
     * Returns the path to the catalog.xml file
     *
     * @return the path
     */
    public static FileStorePath getCatalogPath()
    {
        // A fixed file name at the top of the temporary storage path. Every catalog download uses
        // this same file.
        String catalogFile = AppPreferences.getPathTemporary(StorageManager.getInstance().getDefaultPath()) + File.separator +
                "catalog.xml";
        return new FileStorePath(catalogFile, FileStorePath.View.ORIGINAL);
    }

    /**
     * Method to get the path to the assets description (package.xml) of the package
     *
     * @param packageId
     *            identity of the package
     * @param temporary
     *            if true, the download location is considered to be temporary
     * @return the path to the assets description
     */
    public static FileStorePath getPackageXmlPath(String packageId, boolean temporary)
    {
        return buildPath(packageId, "package.xml", temporary);
    }

    /**
     * Method to get the path of a resource from its original path
     * 
     * @param packageId
     *            identity of the package
     * @param originalPath
     *            the origin fullPath
     * @param temporary
     *            if true the download location is considered to be temporary
     * @return the resolved path, or the same path in the parameter if it points to an asset
     */
    public static FileStorePath resolvePath(String packageId, FileStorePath originalPath, boolean temporary)
    {
        // Only the file name of a non-asset path is kept; its directory is replaced by the package
        // directory. For example, .../a/icon.png for package p1 becomes getStoreDirectory("p1",
        // temporary)/icon.png.
        return isAssetPath(originalPath) ? originalPath : buildPath(packageId, FileStore.filename(originalPath),
                temporary);
    }

    /**
     * Method to return a path from a subdirectory and a filename. This path may not exist
     *
     * @param subDirectory
     *            name of the subdirectory that corresponds to the root directory of the package's content
     * @param filename
     *            the filename of the path to return
     * @param temporary
     *            if true, the download location is considered to be temporary
     * @return the path of the file
     */
    private static FileStorePath buildPath(String subDirectory, String filename, boolean temporary)
    {
        final String path = getStoreDirectory(subDirectory, temporary) + File.separator + filename;
        return new FileStorePath(path, FileStorePath.View.ORIGINAL);
    }

    /**
     * Method to return the full path of the directory based on a subdirectory name. The directory may not exist
     *
     * @param subDirectory
     *            name of the subdirectory that corresponds to the root directory of the package's content
     * @param temporary
     *            if true, the download location is considered to be temporary
     * @return full path to the directory
     */
    public static String getStoreDirectory(final String subDirectory, final boolean temporary)
    {
        final StringBuilder path = new StringBuilder();
        // No separator is added between the storage path and subDirectory. With "R/" and "p1" this
        // gives "R/p1", and "R/p1/temp" when temporary.
        path.append(AppPreferences.getPathTemporary(StorageManager.getInstance().getDefaultPath())).append(subDirectory);

        if (temporary)
        {
            path.append(File.separator).append("temp");
        }
        return path.toString();
    }

    /**
     * Method to check if a package is free
     *
     * @param packageDescription
     *            to check
     * @return true if free
     */
    public static boolean isFree(BasePackage packageDescription)
    {
        // Free only when the url is null. An empty url still counts as paid.
        return packageDescription.getUrl() == null;
    }

    /**
     * Shows the dialog of not possible to install the package
     */
    public static void showInstallError()
    {
        // This text is both the dialog id checked below and its input text.
        String dialogId = "Package installation failed";

        // The visibility check stops the same dialog being queued again while one is on screen.
        if (!DialogManager.isDialogVisible(dialogId))
        {
            final DialogOptions dialog = new DialogOptions.Builder(
                    DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText(dialogId)
                    .setSubtitle(
                            WmcApplication.getContext().getString(R.string.store_title))
                    .setPositiveButton(
                            WmcApplication.getContext().getString(R.string.store_install_error))
                    .setFullscreen(false)
                    .addButton(WmcApplication.getContext().getString(R.string.dialog_dismiss),
                            DialogButton.ButtonType.BUTTON_NEGATIVE, new StoreFragmentCallback()).build();

            DialogManager.enqueue(dialog);
        }
    }
}
