package com.calmetra.wmc.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decryption of the login template assets, which the app stores encrypted under "comlib/".
 * The key and cipher of those assets are not part of this code base and none is made up here:
 * decryption refuses, so the template login finds no template (its callers treat that as a
 * missing configuration).
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    /**
     * @param encrypted the encrypted template asset
     * @return never: the template key is not available
     * @throws IOException always, as no key for the template assets is available
     */
    public static InputStream decryptStream(InputStream encrypted) throws IOException {
        throw new IOException("No key for the encrypted template assets");
    }
}
