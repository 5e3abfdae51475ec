/*
 * Result callback contract: handleResult receives an Intent with its result code, and cancel takes
 * no data.
 */
package obfuscated;

import android.content.Intent;

public interface ActivityResultHandler {
    void cancel();

    void handleResult(Intent data, int resultCode);
}
