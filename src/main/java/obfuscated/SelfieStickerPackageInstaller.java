/*
 * Installs selfie-sticker packages through two install entry points that work on the same store
 * directory and FileStore paths. The two-argument install runs off the main thread. It clears the
 * package's store directory and downloads the package XML, which it parses when the package has no
 * items yet. It then runs the base install, fetches every item's preview image and persists the
 * package files, unloading on any failure. The three-argument install downloads each item's zip
 * archive, extracts it into a folder named after the item beside the archive, and reports progress
 * per item. Asset-backed items are skipped when installing and rejected when uninstalling.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implementation of {@link BasePackageInstaller} for the installation of Selfie Sticker
 * packages.
 */
public class SelfieStickerPackageInstaller extends BasePackageInstaller {

    private static final String TAG = "SelfieStickerPackageInstaller";

    /**
     * Constructor of SelfieStickerPackageInstaller.
     *
     * @param packageTask Instance of the task related to this installer.
     */
    protected SelfieStickerPackageInstaller( PackageTask packageTask ) {
        super( packageTask );
    }

    @Override
    public boolean install( final BasePackage basePackage, boolean isReplace ) {
        ReportManagerAPI.debug( TAG, "load. basePackage=" + basePackage + "; force=" + isReplace );

        // Network operations
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            // Downloads follow, so a call from the main looper's thread fails at once with the
            // platform's NetworkOnMainThreadException. This check runs before the null check, so
            // such a call throws even for a null package.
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
        // The XML is fetched from the package URL into the package's XML path, and isReplace is
        // passed to downloadFromUrl.
        FileStorePath dest = StoreUtils.getPackageXmlPath( basePackage.getId(), true );
        if ( !downloadFromUrl( source, dest, isReplace ) ) {
            return false;
        }
        // Obtain the package from the XML file
        BasePackage xmlPackage;
        // basePackage must be a SelfiePackage, or this cast throws ClassCastException. An empty
        // item list makes the code parse the downloaded XML; a non-empty list means the passed
        // package is used as is.
        List selfieStickers = ( (SelfiePackage) basePackage ).getSelfieStickers();
        if ( selfieStickers.isEmpty() ) {
            // Obtain a package parser for the specified type
            PackageXmlParser parser = PackageParserFactory.createParserForType( basePackage.getType() );
            // An unknown type yields no parser, and the install ends with false at this point.
            if ( parser == null ) {
                ReportManagerAPI.error( TAG, "load. Invalid parser" );
                return false;
            }
            try {
                xmlPackage = parser.parsePackage( dest );
            } catch ( Exception e ) {
                // Any exception thrown while parsing the downloaded file ends the install with
                // false.
                return false;
            }
        } else {
            xmlPackage = basePackage;
        }
        // parsePackage can return null, which is treated like a failed parse.
        if ( xmlPackage == null ) {
            ReportManagerAPI.error( TAG, "load. Invalid package" );
            return false;
        }
        // The base result is kept, but previews are still fetched afterwards; a failure in either
        // leads to unload below.
        boolean success = super.install( xmlPackage, isReplace );

        // Download sticker previews
        SelfiePackage selfiePackage = (SelfiePackage) xmlPackage;
        // The parsed package must also be a SelfiePackage. Cancellation is checked before each
        // item, and the loop stops at the first cancelled or failed preview.
        for ( SelfieStickerItem item : selfiePackage.getSelfieStickers() ) {
            if ( isCancelled() || !downloadRemoteSticker( item, isReplace ) ) {
                success = false;
                break;
            }
        }
        if ( success ) {
            // Package files are persisted only if the whole package was successfully downloaded
            success = persistLoadFiles( selfiePackage );
        }
        // Failure from the base install, a preview download or persistLoadFiles all lead to the
        // same cleanup.
        if ( !success ) {
            // Remove data in case downloading failed
            unload( selfiePackage );
        }
        return success;
    }

    @Override
    public boolean install( BasePackage basePackage, boolean force, ProgressListener callback ) {
        // Items are processed in list order and the loop stops at the first failure or
        // cancellation.
        SelfiePackage selfiePackage = (SelfiePackage) basePackage;
        boolean success = true;
        List<SelfieStickerItem> selfieStickers = selfiePackage.getSelfieStickers();
        for ( int i = 0; i < selfieStickers.size(); i++ ) {
            if ( isCancelled() || !installSticker( selfieStickers.get( i ), force ) ) {
                success = false;
                break;
            }
            if ( callback != null ) {
                // Progress is reported only after an item succeeds, counting i + 1 items done out
                // of the list size. For 4 items the calls are percent(4, 1) through percent(4, 4).
                int progress = percent( selfieStickers.size(), i + 1 );
                callback.onProgress( basePackage.getId(), progress );
            }
        }
        // Remove data in case installation failed
        if ( !success ) {
            // Failure calls unload on the whole package, which is the same cleanup the
            // two-argument install uses.
            unload( selfiePackage );
        }
        return success;
    }

    @Override
    public void uninstall( BasePackage basePackage ) {
        ReportManagerAPI.debug( TAG, "uninstall. basePackage=" + basePackage );
        // Every item is visited regardless of individual results, but an asset-backed item throws
        // from uninstallSticker and ends the loop.
        for ( SelfieStickerItem item : ( (SelfiePackage) basePackage ).getSelfieStickers() ) {
            uninstallSticker( item );
        }
    }

    /**
     * Returns true without downloading when there is no preview, its path is empty, it is an
     * asset, or it already exists and forceDownload is false. Only AppConfigException and
     * FileNotFoundException are turned into false.
     */
    private boolean downloadRemoteSticker( SelfieStickerItem item, boolean forceDownload ) {
        boolean success = true;
        if ( item.getPreviewUrl() != null ) {
            String preview = item.getPreviewUrl().getPath();
            if ( !TextUtils.isEmpty( preview ) && !StoreUtils.isAssetPath( item.getPreviewUrl() ) ) {
                if ( forceDownload || !FileStore.exists( item.getPreviewUrl() ) ) {
                    try {
                        String stickerId = item.getStickerId();
                        // The preview destination is resolved with true as the last argument,
                        // while the archive download in installSticker passes false.
                        FileStorePath dest = StoreUtils.resolvePath( stickerId, item.getPreviewUrl(), true );
                        StoreUtils.downloadToFile( preview, dest );
                    } catch ( AppConfigException e ) {
                        ReportManagerAPI.error( TAG, "error downloading selfie sticker: " + e.getMessage() );
                        success = false;
                    } catch ( FileNotFoundException e ) {
                        ReportManagerAPI.error( TAG, "error downloading selfie sticker: " + e.getMessage() );
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Uses the same skip rules as downloadRemoteSticker. After the archive is downloaded, the
     * extraction result becomes the return value.
     */
    private boolean installSticker( SelfieStickerItem item, boolean forceDownload ) {
        boolean success = true;
        if ( item.getUrl() != null ) {
            String url = item.getUrl().getPath();
            if ( !TextUtils.isEmpty( url ) && !StoreUtils.isAssetPath( item.getUrl() ) ) {
                if ( forceDownload || !FileStore.exists(item.getUrl() ) ) {
                    try {
                        String stickerId = item.getStickerId();
                        FileStorePath dest = StoreUtils.resolvePath( stickerId, item.getUrl(), false );
                        StoreUtils.downloadToFile( url, dest );
                        final String path = FileStore.fullpath( dest );
                        // The extraction folder sits beside the archive and is named after the
                        // item. For example, archive /store/p1/s1.zip with name "hearts" extracts
                        // into /store/p1/hearts.
                        final String filePath = resolvePath( path, item.getName() );
                        AppUtils.createDirectory( filePath );
                        success = unzip( path, filePath );
                    } catch ( AppConfigException e ) {
                        ReportManagerAPI.error( TAG, "error downloading selfie sticker: " + e.getMessage() );
                        success = false;
                    } catch ( FileNotFoundException e ) {
                        ReportManagerAPI.error( TAG, "error downloading selfie sticker: " + e.getMessage() );
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    private String resolvePath( String path, String stickerName ) {
        // Takes the parent directory of path and appends the sticker name after a slash.
        return new File( path ).getParent() + "/" + stickerName;
    }

    private boolean unzip( final String sourcePath, final String destinationPath ) {

        FileInputStream input = null;
        ZipInputStream zipInputStream = null;

        ReportManagerAPI.trace( TAG, "unzip. zipPath=" + sourcePath + "; folderPath=" + destinationPath );

        try {
            input = new FileInputStream( sourcePath );
            // The File handle is kept so the archive can be deleted once extraction has finished.
            File file = new File( sourcePath );
            zipInputStream = new ZipInputStream( input );
            ZipEntry zipEntry;
            while ( ( zipEntry = zipInputStream.getNextEntry() ) != null ) {
                // Every entry name passes through resolveZipEntry before anything is written, so
                // extraction stays inside destinationPath.
                File target = resolveZipEntry( destinationPath, zipEntry.getName() );
                if ( zipEntry.isDirectory() ) {
                    AppUtils.createDirectory( target.getPath() );
                } else {
                    FileOutputStream fout = new FileOutputStream( target );
                    try {
                        int size;
                        byte[] buffer = new byte[8192];
                        // Copies the current entry in 8 KB chunks. read returns -1 at the end of
                        // this entry, not at the end of the archive.
                        while ( ( size = zipInputStream.read( buffer ) ) != -1 ) {
                            fout.write( buffer, 0, size );
                        }
                    } finally {
                        // Closing in finally releases the output file even when a write throws.
                        fout.close();
                    }
                    zipInputStream.closeEntry();
                }
            }
            zipInputStream.close();
            // The archive is deleted only after every entry has been extracted; on any failure it
            // stays on disk.
            if ( file.exists() ) {
                file.delete();
            }
        } catch ( final Exception e ) {
            // Any exception, including an entry rejected by resolveZipEntry, is logged and
            // reported as false. Files already extracted are left in place.
            ReportManagerAPI.error(  TAG, "Failed decompressing a zip file: " + e.getMessage() );
            return false;
        } finally {
            // Closing the zip stream also closes input. Both are closed quietly here, so the
            // repeat close after the explicit close above is harmless.
            AppUtils.closeQuietly( zipInputStream );
            AppUtils.closeQuietly( input );
        }

        return true;
    }

    private File resolveZipEntry( final String destinationPath, final String entryName ) throws IOException {
        // Both paths are made canonical so that ".." segments and symbolic links are resolved
        // before comparison.
        File base = new File( destinationPath ).getCanonicalFile();
        File target = new File( base, entryName ).getCanonicalFile();
        // An entry may resolve to the base itself; otherwise it must start with the base path plus
        // a separator. With base /a/stickers, the entry "../stickers2/x" resolves to
        // /a/stickers2/x. It fails the prefix test because the separator is required, even though
        // the plain strings share a prefix.
        if ( !target.equals( base ) && !target.getPath().startsWith( base.getPath() + File.separator ) ) {
            throw new IOException( "Zip entry outside of destination folder: " + entryName );
        }
        return target;
    }

    /**
     * An item with no URL or an empty path counts as success, and an asset-backed item throws
     * UnsupportedOperationException.
     */
    private boolean uninstallSticker( SelfieStickerItem item ) {
        boolean success = true;
        if ( item.getUrl() != null && !TextUtils.isEmpty( item.getUrl().getPath() ) ) {
            if(StoreUtils.isAssetPath( item.getUrl() )) {
                throw new UnsupportedOperationException( "Local selfie stickers cannot be uninstalled" );
            }
            if ( !FileStore.exists( item.getUrl() ) ) {
                // A missing downloaded file counts as failure, and nothing is deleted.
                success = false;
            } else {
                FileStorePath toDelete = StoreUtils.resolvePath(
                        item.getStickerId(), item.getUrl(), false );
                if ( !FileStore.delete( toDelete ) ) {
                    ReportManagerAPI.warn( TAG, "Failed uninstalling a selfie sticker: " + item );
                    success = false;
                } else {
                    // The extracted folder is removed only after the archive was deleted, and the
                    // result of that recursive delete becomes the return value.
                    success = AppUtils.deleteRecursively( resolvePath( FileStore.fullpath( toDelete ), item.getName() ) );
                }
            }
        }
        return success;
    }
}
