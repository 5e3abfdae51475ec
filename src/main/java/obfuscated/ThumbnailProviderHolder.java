/*
 * Lazily builds one shared DropboxThumbnailProvider, using double-checked locking on the class.
 */
package obfuscated;

public class ThumbnailProviderHolder {

    /**
     * volatile ensures that a thread seeing a non-null instance also sees it fully constructed.
     */
    private static volatile ThumbnailProvider instance;

    public static ThumbnailProvider getInstance() {
        if (instance == null) {
            synchronized (ThumbnailProviderHolder.class) {
                if (instance == null) {
                    instance = new DropboxThumbnailProvider();
                }
            }
        }
        return instance;
    }
}
