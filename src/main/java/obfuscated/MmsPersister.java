package obfuscated;

import android.content.Context;

/**
 * The MMS store writer the send path uses: stores PDUs as {@link PduPersister} does.
 */
public class MmsPersister extends PduPersister {
    private static MmsPersister sInstance;

    private MmsPersister(Context context) {
        super(context);
    }

    public static synchronized MmsPersister getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MmsPersister(context);
        }
        return sInstance;
    }
}
