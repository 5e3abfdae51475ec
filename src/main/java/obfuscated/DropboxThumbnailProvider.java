/*
 * Supplies thumbnails for DropboxHelper entries and caches them in the local FileStore.
 * getThumbnail picks a remote thumbnail URI from an entry. downloadThumbnail turns such a URI into
 * a local JPEG whose FileStore path is keyed by the URI string, so later calls for the same URI
 * return the stored file without fetching it again. Availability is delegated to DropboxHelper,
 * and the storage path comes from configuration and is cached.
 */
package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStoreOutputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.config.ConfigurationCache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class DropboxThumbnailProvider implements ThumbnailProvider {

    /**
     * Static, so it is shared by every instance; it is filled on the first getStoragePath call and
     * read from configuration again only while it is still null.
     */
    private static String cachedStoragePath = null;

    private enum ThumbnailSize {
        SIZE_64x64("64x64"),
        SIZE_200x200("200x200"),
        SIZE_640x480("640x480");

        ThumbnailSize(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    @Override
    public String getProviderPackage() {
        return "com.dropbox.android";
    }

    @Override
    public String getStoragePath() {
        if (cachedStoragePath == null) {
            cachedStoragePath = ConfigurationCache.INSTANCE.getDropboxApiKey();
        }
        return cachedStoragePath;
    }

    @Override
    public boolean isAvailable(Context context) {
        return DropboxHelper.isAvailable(context);
    }

    @Override
    public Uri getThumbnail(DropboxHelper.Entry fileInfo) {
        Uri result = null;
        Map<String, Uri> thumbnails = fileInfo.getThumbnails();
        if (thumbnails != null && !thumbnails.isEmpty()) {
            // Only the 64x64 entry is looked up; a map that is null, empty or lacks the "64x64"
            // key gives null.
            result = thumbnails.get(ThumbnailSize.SIZE_64x64.getValue());
        }

        return result;
    }

    @Override
    public String downloadThumbnail(Uri uri) {
        if (uri == null) {
            return null;
        }

        FileStorePath fsp = new FileStorePath(uri.toString(), FileStorePath.View.ORIGINAL);
        String thumbFullPath = FileStore.fullpath(fsp);
        // The local path depends only on the URI string, so the same URI always maps to the same
        // file, and an existing file is returned as is.
        if (FileStore.exists(fsp)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "DropboxManagerImpl",
                    "File thumbnail already exists, returning: " + thumbFullPath);
            return thumbFullPath;
        } else {
            try {
                URL url = new URL(uri.toString());
                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream inStream = new BufferedInputStream(url.openStream());
                // decodeStream gives null for data it cannot decode; nothing is written then, and
                // the method returns null.
                Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                inStream.close();

                if (bitmap != null) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "DropboxManagerImpl",
                            "downloadFileThumbnail | thumb path=" + thumbFullPath);
                    FileStoreOutputStream fos = new FileStoreOutputStream(fsp);
                    try {
                        // The image is always re-encoded as JPEG at quality 75, whatever its
                        // source format, and the stream is closed even if compressing throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    bitmap.recycle();
                    return thumbFullPath;
                }
            } catch (MalformedURLException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "DropboxManagerImpl",
                        "Exception downloading Dropbox thumbnail - MalformedURLException", e);
            } catch (IOException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "DropboxManagerImpl",
                        "Exception downloading Dropbox thumbnail - IOException", e);
            }
        }
        return null;
    }
}
