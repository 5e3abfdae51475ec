package standin;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * Stands in for the phone's media scanner, where Robolectric's only notes the paths: each scanned file
 * goes into the media store (standin.MediaProvider) as a picture, a video or a file, with its size and,
 * for a video, its duration, and the caller's listener is told its path and store uri once scanned.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        for (String path : paths) {
            String name = path.toLowerCase();
            boolean video = name.endsWith(".mp4") || name.endsWith(".3gp");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
            if (video) {
                values.put("duration", ShadowMediaFileRetriever.durationMs(path));
            }
            Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            Uri uri = context.getContentResolver().insert(table, values);
            if (callback != null) {
                // the scanner answers from its own side once done
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
            }
        }
    }
}
