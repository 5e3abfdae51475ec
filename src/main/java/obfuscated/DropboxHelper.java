package obfuscated;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Access to the Dropbox app's file chooser: whether it can be asked for a file, and the file it
 * hands back.
 */
public class DropboxHelper
{
    /**
     * Extra of the chooser's answer that holds one bundle for each picked file
     */
    private static final String EXTRA_RESULTS = "EXTRA_CHOOSER_RESULTS";

    /**
     * True when an installed app answers the chooser's direct link request.
     */
    public static boolean isAvailable(Context context)
    {
        Intent intent = new Intent(DropboxAuthConfig.LinkType.DIRECT_LINK.action);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The file picked in the chooser: its link, its size in bytes and its thumbnails keyed by
     * size name ("64x64", "200x200", "640x480").
     */
    public static class Entry
    {
        private final Bundle bundle;

        /**
         * Reads the first picked file of the chooser's answer; an answer without one gives an
         * entry with no link, size 0 and no thumbnails.
         */
        public Entry(Intent data)
        {
            Bundle first = null;
            Parcelable[] results = data != null ? data.getParcelableArrayExtra(EXTRA_RESULTS) : null;
            if (results != null && results.length > 0 && results[0] instanceof Bundle)
            {
                first = (Bundle) results[0];
            }
            this.bundle = first != null ? first : new Bundle();
        }

        public Uri getUri()
        {
            return bundle.getParcelable("uri");
        }

        public long getSize()
        {
            return bundle.getLong("bytes", 0);
        }

        public Map<String, Uri> getThumbnails()
        {
            Map<String, Uri> thumbnails = new HashMap<String, Uri>();
            Bundle thumbs = bundle.getBundle("thumbnails");
            if (thumbs != null)
            {
                for (String key : thumbs.keySet())
                {
                    Uri uri = thumbs.getParcelable(key);
                    if (uri != null)
                    {
                        thumbnails.put(key, uri);
                    }
                }
            }
            return thumbnails;
        }
    }
}
