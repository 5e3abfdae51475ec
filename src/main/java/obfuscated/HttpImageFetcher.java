package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.storage.StorageListener;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * This class is responsible for obtaining the {@link android.graphics.Bitmap} images from the different supported containers</br>
 * such as url resources or local resources.</br>
 * Images retrieved from urls are stored in cache for future uses (up to 10 MB).</br>
 */
public class HttpImageFetcher extends ImageResizer implements StorageListener {
    /**
     * Tag passed to every ReportManagerAPI call from this class.
     */
    private static final String LOG_TAG = "ImageFetcher";
    /**
     * Cache size in megabytes. It is used both as the free-space threshold and as the DiskLruCache
     * size limit: 10 * 1024 * 1024 = 10485760 bytes.
     */
    private static final int USABLE_DISK_CACHE = 10;
    private DiskLruCache httpCache;
    private Context context;
    private File cacheDir;
    /**
     * Starts true, so URL decodes block in decodeCachedBitmap until initHttpCache has run at least
     * once.
     */
    private boolean initializing = true;
    /**
     * Guards httpCache and initializing, and is the monitor that waiting decoders sleep on.
     */
    private final Object lock = new Object();

    /**
     * Constructor.
     *
     * @param context     Application context.
     * @param desiredSize The requested image size.
     */
    public HttpImageFetcher(Context context, int desiredSize) {
        super(context, desiredSize);
        this.context = context;
        init(context);
    }

    /**
     * Internal init method in charge of preparing the cache directory on construction.
     *
     * @param context The application's context.
     */
    private void init(Context context) {
        // Only logs when offline; construction and later downloads still go ahead.
        checkConnection(context);
        cacheDir = ImageCache.getDiskCacheDir(context, "http");
        // Keeps this instance registered until release() is called.
        StorageManager.getInstance().addListener(this);
    }

    /**
     * Stops listening for storage changes.
     */
    public void release() {
        StorageManager.getInstance().removeListener(this);
    }

    @Override
    protected void initDiskCacheInternal() {
        super.initDiskCacheInternal();
        // The HTTP disk cache is opened here, not in the constructor, so waiting decoders are
        // released only once the disk caches are initialized.
        initHttpCache();
    }

    /**
     * Initiate the disk cache looking for available space. If not enough space is available, the disk cache is then
     * disabled and no more data will be stored.
     */
    private void initHttpCache() {
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        synchronized (lock) {
            long availableSpace = ImageCache.getUsableSpace(cacheDir);
            // Needs strictly more than 10485760 free bytes. Otherwise httpCache stays null and URL
            // images decode to null.
            if (availableSpace > USABLE_DISK_CACHE * 1024 * 1024) {
                try {
                    // One value per entry, read and written at index 0.
                    httpCache = DiskLruCache.open(cacheDir, 1, 1, USABLE_DISK_CACHE * 1024 * 1024);
                    ReportManagerAPI.debug(LOG_TAG, "HTTP cache initialized");
                } catch (IOException e) {
                    httpCache = null;
                }
            }
            // Cleared even when opening failed, so waiters wake and see a null cache instead of
            // blocking forever.
            initializing = false;
            lock.notifyAll();
        }
    }

    @Override
    protected void clearCacheInternal() {
        super.clearCacheInternal();
        synchronized (lock) {
            // Delete and reopen run only on an open cache. A null or closed cache is left as is.
            if (httpCache != null && !httpCache.isClosed()) {
                try {
                    httpCache.delete();
                    ReportManagerAPI.debug(LOG_TAG, "HTTP cache cleared");
                } catch (Exception e) {
                    ReportManagerAPI.error(LOG_TAG, "clearCacheInternal - " + e);
                }
                httpCache = null;
                // The lock is reentrant, so initHttpCache runs inside this block and sets the flag
                // back to false before any waiter can see it.
                initializing = true;
                initHttpCache();
            }
        }
    }

    @Override
    protected void flushCacheInternal() {
        super.flushCacheInternal();
        synchronized (lock) {
            if (httpCache != null) {
                try {
                    // Flushes pending writes but leaves the cache open for further use.
                    httpCache.flush();
                    ReportManagerAPI.debug(LOG_TAG, "HTTP cache flushed");
                } catch (Exception e) {
                    ReportManagerAPI.error(LOG_TAG, "flush - " + e);
                }
            }
        }
    }

    @Override
    protected void closeCacheInternal() {
        super.closeCacheInternal();
        synchronized (lock) {
            if (httpCache != null) {
                try {
                    if (!httpCache.isClosed()) {
                        httpCache.close();
                        // After close, initializing stays false, so decodes return null without
                        // waiting until the disk caches are initialized again.
                        httpCache = null;
                        ReportManagerAPI.debug(LOG_TAG, "HTTP cache closed");
                    }
                } catch (Exception e) {
                    ReportManagerAPI.error(LOG_TAG, "closeCacheInternal - " + e);
                }
            }
        }
    }

    /**
     * Utility method used to verify is there is connection.
     *
     * @param context The application's context.
     */
    private void checkConnection(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting())
            ReportManagerAPI.error(LOG_TAG, "checkConnection - no connection found");
    }


    /**
     * The main process method for HTTP/HTTPS resources. The resource is downloaded into the HTTP cache if it is not
     * there yet and then decoded from the cached file.
     *
     * @param data The data to identify the image resource.
     * @return The processed {@link android.graphics.Bitmap}
     */
    private Bitmap decodeCachedBitmap(String data) {
        ReportManagerAPI.debug(LOG_TAG, "processBitmap - " + data);

        // The same URL always maps to the same cache entry.
        final String key = ImageCache.hashKeyForDisk(data);
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        FileDescriptor fd = null;
        FileInputStream fis = null;
        synchronized (lock) {
            // Loops to recheck the flag after each wakeup. An interrupt is swallowed and the wait
            // resumes.
            while (initializing)
                // Cache initialization has not completed yet, wait.
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }

            if (httpCache != null) {
                try {
                    //Attempt to obtain image from cache
                    snapshot = httpCache.get(key);
                    if (snapshot == null) {
                        ReportManagerAPI.debug(LOG_TAG, "processBitmap, not found in http cache, downloading...");
                        //Image not found on cache, downloading resource and storing it on cache
                        DiskLruCache.Editor editor = httpCache.edit(key);
                        // When the editor is null, nothing is downloaded, and the second get finds
                        // an entry only if another writer committed one.
                        if (editor != null)
                            if (downloadBitmap(data, editor.newOutputStream(0)))
                                //Success, committing edit
                                editor.commit();
                            else {
                                //Edit failed. Aborting operation
                                editor.abort();
                            }
                        //Obtaining generated cached resource
                        snapshot = httpCache.get(key);
                    }
                    if (snapshot != null) {
                        // The cast is needed to get a file descriptor. The stream stays open past
                        // the lock because the descriptor is only valid while it is open.
                        fis = (FileInputStream) snapshot.getInputStream(0);
                        fd = fis.getFD();
                    }
                } catch (final IOException e) {
                    ReportManagerAPI.error(LOG_TAG, "processBitmap - " + e);
                } catch (final IllegalStateException e) {
                    ReportManagerAPI.error(LOG_TAG, "processBitmap - " + e);
                } finally {
                    // Closes the stream only when no descriptor was obtained. Otherwise it is
                    // closed after decoding.
                    if (fd == null && fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        // Decoding runs outside the lock so a slow decode does not block other cache users.
        if (fd != null)
            //Input stream is valid, decoding into bitmap
            bitmap = decodeFileDescriptor(fd, width, height);

        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    @Override
    protected Bitmap decodeImage(Object requestedData, ImageFetchJob idleWork, MediaType mediaType) {
        ReportManagerAPI.debug(LOG_TAG, "process bitmap: " + requestedData);
        String data = String.valueOf(requestedData);
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(data)) {
            if (AppUtils.isUrl(data)) {
                bitmap = decodeCachedBitmap(data);
                // Masking applies only to URL images. A null download stays null.
                if (idleWork instanceof MaskedImageWork)
                    bitmap = applyMask(bitmap, idleWork);
            } else
                bitmap = super.decodeImage(data, idleWork, mediaType);
        }
        return bitmap;
    }

    /**
     * Applies a mask to the received bitmap, according to the provided work.
     *
     * @param bitmap The bitmap to apply the mask over.
     * @param idleWork The work containing the mask resource.
     *
     * @return Returns the bitmap with applied mask. Returns null in case of error.
     */
    private Bitmap applyMask(Bitmap bitmap, ImageFetchJob idleWork) {
        if (idleWork != null && bitmap != null) {
            if (idleWork instanceof MaskedImageWork) {
                MaskedImageWork idleMaskedWork = (MaskedImageWork) idleWork;
                // A mask of 0 returns the bitmap unmasked.
                if (idleMaskedWork.getMask() != 0) {
                    // getDimension returns pixels as a float. The cast truncates, for example
                    // 120.7 becomes 120.
                    int height = (int) context.getResources().getDimension(R.dimen.chat_ft_height);
                    int width = (int) context.getResources().getDimension(R.dimen.chat_ft_width);
                    bitmap = ImageMaskCreator.createMask(new ImageMaskCreator.MaskBuilder()
                                                                 .setWidth(width)
                                                                 .setHeight(height)
                                                                 .setMaskResource(idleMaskedWork.getMask())
                                                                 .setBitmap(bitmap));
                }
            } else
                bitmap = null;
        } else
            bitmap = null;

        return bitmap;
    }

    /**
     * Downloads the Bitmap image on the specified {@link String} url.
     *
     * @param data     The url of the {@link android.graphics.Bitmap} image.
     * @param response The {@link java.io.OutputStream} where the server data is stored and later retrieved.
     * @return True if download was successful; false otherwise.
     */
    public boolean downloadBitmap(String data, OutputStream response) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            final URL url = new URL(data);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 500 to connect, 1000 per read.
            urlConnection.setConnectTimeout(500);
            urlConnection.setReadTimeout(1000);
            ReportManagerAPI.debug(LOG_TAG, "start url connection to: " + url);
            urlConnection.connect();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(response, 8 * 1024);

            ReportManagerAPI.debug(LOG_TAG, "start url stream reading");
            int current;
            // Reads one byte at a time. The 8 KiB buffers on both sides limit the number of actual
            // I/O calls.
            while ((current = in.read()) != -1)
                out.write(current);
            ReportManagerAPI.debug(LOG_TAG, "finish url stream reading");
            return true;
        } catch (final SocketTimeoutException e) {
            ReportManagerAPI.error(LOG_TAG, "Timeout error in downloadBitmap - " + e);
        } catch (final IOException e) {
            ReportManagerAPI.error(LOG_TAG, "Error in downloadBitmap - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    // Closing the buffered stream flushes it and also closes response.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (final IOException e) {
            }
        }
        return false;
    }


    /**
     * A storage removal closes the HTTP cache.
     */
    @Override
    public void onStorageUnmounted() {
        closeCache();
    }

    @Override
    public void onStorageMounted() {
        init(context);
    }
}
