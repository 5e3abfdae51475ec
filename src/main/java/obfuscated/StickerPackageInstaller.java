/*
 * Installs sticker packages in which each item is a single downloaded file, with no extraction
 * step. The two-argument install runs off the main thread. It clears the package's store directory
 * and downloads the package XML, which it parses when the package lists no stickers. It then runs
 * the base install, fetches previews and persists package files, unloading on failure. The
 * three-argument install downloads each sticker file with progress callbacks and rolls back
 * through uninstall on failure. Asset-backed stickers are skipped when installing and rejected
 * when uninstalling.
 */
package obfuscated;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppUtils;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Implementation of {@link BasePackageInstaller} for the installation of Sticker packages.
 */
public class StickerPackageInstaller extends BasePackageInstaller {

    private static final String TAG = "StickerPackageInstaller";

    /**
     * Constructor of StickerPackageInstaller.
     *
     * @param packageTask Instance of the task related to this installer.
     */
    protected StickerPackageInstaller( PackageTask packageTask ) {
        super( packageTask );
    }

    @Override
    public boolean install( final BasePackage basePackage, boolean isReplacing ) {
        ReportManagerAPI.debug( TAG, "load. basePackage=" + basePackage + "; force=" + isReplacing );

        // Network operations
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            // Downloads follow, so a call from the main looper's thread fails at once, even before
            // the null check.
            throw new NetworkOnMainThreadException();
        }
        if ( basePackage == null ) {
            ReportManagerAPI.error( TAG, "load. Invalid package" );
            return false;
        }
        // Clean previous directory data
        AppUtils.deleteRecursively( StoreUtils.getStoreDirectory( basePackage.getId(), true ) );
        // Download package file
        FileStorePath source = new FileStorePath( basePackage.getUrl(), FileStorePath.View.ORIGINAL );
        // The XML is fetched from the package URL into the package's XML path, and isReplacing is
        // passed to downloadFromUrl.
        FileStorePath dest = StoreUtils.getPackageXmlPath( basePackage.getId(), true );
        if ( !downloadFromUrl( source, dest, isReplacing ) ) {
            return false;
        }
        // Obtain the package from the XML file
        BasePackage xmlPackage;
        // basePackage must be a StickerPackage, or this cast throws ClassCastException. Only an
        // empty sticker list makes the code parse the downloaded XML.
        List stickers = ( (StickerPackage) basePackage ).getStickers();
        if ( stickers.isEmpty() ) {
            // Obtain a package parser for the specified type
            PackageXmlParser parser = PackageParserFactory.createParserForType( basePackage.getType() );
            if ( parser == null ) {
                ReportManagerAPI.error( TAG, "load. Invalid parser" );
                return false;
            }
            try {
                xmlPackage = parser.parsePackage( dest );
            } catch ( Exception e ) {
                // Any exception thrown while parsing ends the install with false.
                return false;
            }
        } else {
            xmlPackage = basePackage;
        }
        if ( xmlPackage == null ) {
            ReportManagerAPI.error( TAG, "load. Invalid package" );
            return false;
        }
        // The base result is kept while previews are still fetched; either failure leads to unload
        // below.
        boolean success = super.install( xmlPackage, isReplacing );

        // Download sticker previews
        StickerPackage stickerPackage = (StickerPackage) xmlPackage;
        for ( Sticker sticker : stickerPackage.getStickers() ) {
            // Cancellation is checked before each sticker, and the loop stops at the first
            // cancelled or failed preview.
            if ( isCancelled() || !downloadRemoteSticker( sticker, isReplacing ) ) {
                success = false;
                break;
            }
        }
        if ( success ) {
            // Package files are persisted only if the whole package was successfully downloaded
            success = persistLoadFiles( stickerPackage );
        }
        if ( !success ) {
            // Remove data in case downloading failed
            unload( stickerPackage );
        }
        return success;
    }

    @Override
    public boolean install( BasePackage basePackage, boolean force, ProgressListener callback ) {
        ReportManagerAPI.debug( TAG, "install. basePackage=" + basePackage + "; force=" +
                force + "; callback=" + callback );

        StickerPackage stickerPackage = (StickerPackage) basePackage;
        boolean success = true;
        List<Sticker> stickers = stickerPackage.getStickers();
        for ( int i = 0; i < stickers.size(); i++ ) {
            if ( isCancelled() || !installSticker( stickers.get( i ), force ) ) {
                success = false;
                break;
            }
            if ( callback != null ) {
                // The callback fires only after a sticker succeeds. With 3 stickers, the second
                // success reports percent(3, 2).
                int progress = percent( stickers.size(), i + 1 );
                callback.onProgress( basePackage.getId(), progress );
            }
        }
        // Remove installed stickers in case installation failed
        if ( !success ) {
            // Rolls back through uninstall, so stickers downloaded earlier in this call are
            // deleted. An asset-backed sticker anywhere in the list makes uninstall throw.
            uninstall( stickerPackage );
        }
        return success;
    }

    @Override
    public void uninstall( BasePackage basePackage ) {
        ReportManagerAPI.debug( TAG, "uninstall. basePackage=" + basePackage );
        // Every sticker is visited regardless of individual results, unless an asset-backed
        // sticker throws.
        for ( Sticker sticker : ( (StickerPackage) basePackage ).getStickers() ) {
            uninstallSticker( sticker );
        }
    }

    /**
     * Skips stickers with no preview, an empty preview path, an asset preview, or an existing
     * preview when forceDownload is false. Only the two caught exceptions become false.
     */
    private boolean downloadRemoteSticker( Sticker sticker, boolean forceDownload ) {
        boolean success = true;
        if ( sticker.getPreviewUrl() != null ) {
            String preview = sticker.getPreviewUrl().getPath();
            if ( !TextUtils.isEmpty( preview ) && !StoreUtils.isAssetPath( sticker.getPreviewUrl() ) ) {
                if ( forceDownload || !FileStore.exists( sticker.getPreviewUrl() ) ) {
                    try {
                        String stickerId = sticker.getStickerId();
                        FileStorePath dest = StoreUtils.resolvePath( stickerId, sticker.getPreviewUrl(), true );
                        StoreUtils.downloadToFile( preview, dest );
                    } catch ( AppConfigException e ) {
                        ReportManagerAPI.error( TAG, "error downloading sticker: " + e.getMessage() );
                        success = false;
                    } catch ( FileNotFoundException e ) {
                        ReportManagerAPI.error( TAG, "error downloading sticker: " + e.getMessage() );
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Uses the same skip rules as downloadRemoteSticker, downloading the sticker file to the path
     * resolved with false.
     */
    private boolean installSticker( Sticker sticker, boolean forceDownload ) {
        boolean success = true;
        if ( sticker.getUrl() != null ) {
            String url = sticker.getUrl().getPath();
            if ( !TextUtils.isEmpty( url ) && !StoreUtils.isAssetPath( sticker.getUrl() ) ) {
                if ( forceDownload || !FileStore.exists( sticker.getUrl() ) ) {
                    try {
                        String stickerId = sticker.getStickerId();
                        FileStorePath dest = StoreUtils.resolvePath( stickerId, sticker.getUrl(), false );
                        StoreUtils.downloadToFile( url, dest );
                    } catch ( AppConfigException e ) {
                        ReportManagerAPI.error( TAG, "error downloading sticker: " + e.getMessage() );
                        success = false;
                    } catch ( FileNotFoundException e ) {
                        ReportManagerAPI.error( TAG, "error downloading sticker: " + e.getMessage() );
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    /**
     * A sticker with no URL or an empty path returns true, an asset-backed one throws, a missing
     * file returns false, and otherwise the result of FileStore.delete is returned.
     */
    private boolean uninstallSticker( Sticker sticker ) {
        boolean success = true;
        if ( sticker.getUrl() != null && !TextUtils.isEmpty( sticker.getUrl().getPath() ) ) {
            if(StoreUtils.isAssetPath( sticker.getUrl() )) {
                throw new UnsupportedOperationException( "Local stickers cannot be uninstalled" );
            }
            if ( !FileStore.exists( sticker.getUrl() ) ) {
                success = false;
            } else {
                String stickerId = sticker.getStickerId();
                FileStorePath toDelete = StoreUtils.resolvePath( stickerId, sticker.getUrl(), false );
                success = FileStore.delete( toDelete );
            }
        }
        return success;
    }
}
