package obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Addresses of the platform's message and carrier stores (the telephony provider).
 */
public final class ApnContract {

    private ApnContract() {
    }

    /** The carrier (APN) table. */
    public static final class Carriers {
        public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
    }

    /** The SMS store. */
    public static final class Sms {
        public static final Uri CONTENT_URI = Uri.parse("content://sms");

        /** Received messages. */
        public static final class Inbox {
            public static final Uri CONTENT_URI = Uri.parse("content://sms/inbox");
        }

        /** Sent messages. */
        public static final class Sent {
            public static final Uri CONTENT_URI = Uri.parse("content://sms/sent");
        }

        /**
         * Moves an SMS to another folder (message type: 1 inbox, 2 sent, 3 draft, 4 outbox, 5 failed,
         * 6 queued), recording the send error when it fails; true when the row was changed.
         */
        public static boolean moveMessageToFolder(Context context, Uri uri, int folder, int error) {
            if (uri == null) {
                return false;
            }
            ContentValues values = new ContentValues(3);
            values.put("type", folder);
            values.put("error_code", error);
            if (folder == 5 || folder == 6) {
                values.put("read", 0);
            } else if (folder == 2 || folder == 4) {
                values.put("read", 1);
            }
            return ApnQuery.update(context, context.getContentResolver(), uri, values, null, null) == 1;
        }
    }

    /** The MMS store. */
    public static final class Mms {
        public static final Uri CONTENT_URI = Uri.parse("content://mms");

        /** Received messages. */
        public static final class Inbox {
            public static final Uri CONTENT_URI = Uri.parse("content://mms/inbox");
        }

        /** Messages waiting to be sent (the box outgoing requests are stored in). */
        public static final class Carriers {
            public static final Uri CONTENT_URI = Uri.parse("content://mms/outbox");
        }
    }
}
