package obfuscated;

import android.content.Context;
import android.net.Uri;

/**
 * Loads MMS PDUs from the platform's MMS store.
 */
public class MmsPduLoader {
    private static MmsPduLoader sInstance;

    private final PduPersister mPersister;

    private MmsPduLoader(Context context) {
        mPersister = PduPersister.getPersister(context);
    }

    public static synchronized MmsPduLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MmsPduLoader(context);
        }
        return sInstance;
    }

    /** The message {@code uri} as a PDU. */
    public MmsPdu load(Uri uri) throws MmsException {
        return mPersister.load(uri);
    }
}
