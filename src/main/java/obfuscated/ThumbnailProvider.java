/*
 * Contract for a thumbnail source; DropboxThumbnailProvider is the implementation shown.
 */
package obfuscated;

import android.content.Context;
import android.net.Uri;

public interface ThumbnailProvider {

    String getProviderPackage();

    String getStoragePath();

    boolean isAvailable(Context context);

    Uri getThumbnail(DropboxHelper.Entry fileInfo);

    String downloadThumbnail(Uri uri);
}
