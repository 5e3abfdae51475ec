package com.calmetra.wmc.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.calmetra.wmc.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A helper class for loading images from SDCARD
 */
public class ImageLoader {

    Context context = null;

    ExecutorService executor;

    // the default placeholder resource id
    int placeholderRes;

    MemoryCache cache = new MemoryCache();
    /**
     * Maps each view to the path it was last asked to show. Workers compare against it to drop
     * results for recycled views. Weak keys let views be collected.
     */
    Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Constructor
     *
     * @param context activity context
     */
    public ImageLoader(Context context) {
        this.context = context;

        // Five decode threads. Tasks queue behind them without limit.
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Set the resource id for the default placeholder
     *
     * @param res resource id
     */
    public void setPlaceholderRes(int res) {
        this.placeholderRes = res;
    }

    /**
     * Display image into given image view
     *
     * @param file      image file
     * @param imageView image view to display image
     */
    public void displayImage(File file, ImageView imageView) {
        if (imageView == null || file == null || !file.exists()) {
            return;
        }

        // Recorded before the cache lookup, so any load already running for this view sees it was
        // reused and discards its result.
        imageViews.put(imageView, file.getPath());
        Bitmap bitmap = cache.get(file.getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            queuePhoto(file, imageView);
            // The placeholder shows until a worker posts the decoded bitmap.
            imageView.setImageResource(placeholderRes);
        }
    }

    private void queuePhoto(File file, ImageView imageView) {
        PhotoToLoad photoToLoad = new PhotoToLoad(file, imageView);
        executor.submit(new PhotosLoader(photoToLoad));
    }

    /**
     * Decode image scaled down to the required size
     *
     * @param file image file
     */
    private Bitmap decodeSampledBitmap(File file) {
        final int REQUIRED_SIZE = 256;

        Bitmap bitmap = null;

        // Returns null for files not recognised as images by extension, and when reading fails.
        if (FileManager.isImageFile(file)) {
            try {
                //Decode image size
                BitmapFactory.Options options = new BitmapFactory.Options();
                // If set to true, the decoder will return null (no bitmap), but the out... fields will
                // still be set, allowing the caller to query the bitmap without having to allocate
                // the memory for its pixels.
                options.inJustDecodeBounds = true;
                FileInputStream inputStream = new FileInputStream(file);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();

                //Find correct scale value. It should be the power of 2.
                int scale = 1;
                // Images up to 256 on both sides are decoded at full size. Otherwise the scale is
                // the power of two nearest to largest side / 256. Example: 1024x768 gives 256/1024
                // = 0.25, log base 0.5 = 2, scale 4, decoding 256x192. Rounding can leave the
                // result somewhat above or below 256.
                if (options.outHeight > REQUIRED_SIZE || options.outWidth > REQUIRED_SIZE) {
                    scale = (int) Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE / (double) Math.max(
                            options.outHeight, options.outWidth)) / Math.log(0.5)));
                }

                //Decode with inSampleSize
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
                inputStream = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                } finally {
                    inputStream.close();
                }

                // rotate bitmap if necessary
                bitmap = BitmapUtils.handleRotation(file.getPath(), bitmap, -1);

            } catch (IOException ignored) {
                // NO-OP
            }
        }

        return bitmap;
    }

    private boolean isViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        // Also true when the view is no longer tracked, so loads for forgotten views are dropped.
        return tag == null || !tag.equals((photoToLoad.file == null) ? null : photoToLoad.file.getPath()) ? true
                : false;
    }

    /**
     * Clear memory cache
     */
    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Task for the queue
     */
    class PhotoToLoad {
        public File file;
        public ImageView imageView;

        public PhotoToLoad(File file, ImageView imageView) {
            this.file = file;
            this.imageView = imageView;
        }
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            // Checked before decoding to skip work for a view already rebound.
            if (isViewReused(photoToLoad)) {
                return;
            }

            if (photoToLoad.file == null) {
                return;
            }

            Bitmap bmp = decodeSampledBitmap(photoToLoad.file);
            // Null results are cached too, with size 0, so a failed decode is not retried while
            // the entry stays cached.
            cache.put(photoToLoad.file.getPath(), bmp);
            // Checked again because the view may have been rebound while decoding.
            if (isViewReused(photoToLoad)) {
                return;
            }

            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
            // The context must be an Activity, since posting to the UI thread relies on it.
            Activity a = (Activity) context;
            a.runOnUiThread(bd);
        }
    }

    /**
     * Display bitmap in the UI thread
     */
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photo;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photo = p;
        }

        @Override
        public void run() {
            // The final check runs on the UI thread, right before the view is touched.
            if (isViewReused(photo)) {
                return;
            }

            if (bitmap != null) {
                photo.imageView.setImageBitmap(bitmap);
            } else {
                photo.imageView.setImageResource(placeholderRes);
            }
        }
    }

    /**
     * Memory cache
     */
    private class MemoryCache {
        // Map with images in memory
        private Map<String, Bitmap> cacheMap =
                Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
        // current allocated size
        private long currentSize = 0;
        // max memory used by the cache in bytes
        private long sizeLimit = 1000000;

        public MemoryCache() {
            // use 25% of the maximum heap size
            setSizeLimit(Runtime.getRuntime().maxMemory() / 4);
        }

        public void setSizeLimit(long newValue) {
            sizeLimit = newValue;
        }

        public Bitmap get(String key) {
            Bitmap output;

            if (!cacheMap.containsKey(key)) {
                output = null;
            } else {
                output = cacheMap.get(key);
            }

            return output;
        }

        public synchronized void put(String key, Bitmap value) {
            try {
                // The replaced entry's size is subtracted first, or currentSize would count it
                // twice.
                if (cacheMap.containsKey(key)) {
                    // subtract size of what is being replaced
                    currentSize -= sizeOf(cacheMap.get(key));
                }

                cacheMap.put(key, value);
                currentSize += sizeOf(value);
                evictIfNeeded();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        private void evictIfNeeded() {
            // remove based on LRU
            if (currentSize > sizeLimit) {
                synchronized (cacheMap) {
                    Iterator<Map.Entry<String, Bitmap>> iterator = cacheMap.entrySet().iterator();
                    // Removes entries from the least recently used end until the total is back within
                    // the limit. A single entry larger than the limit is removed too.
                    while (iterator.hasNext()) {
                        Map.Entry<String, Bitmap> entry = iterator.next();
                        currentSize -= sizeOf(entry.getValue());
                        iterator.remove();
                        if (currentSize <= sizeLimit) {
                            break;
                        }
                    }
                }
            }
        }

        public synchronized void clear() {
            if (cacheMap != null) {
                cacheMap.clear();
                currentSize = 0;
            }
        }

        long sizeOf(Bitmap bitmap) {
            // Bytes per row times rows. Example: 256x192 in ARGB_8888 is 1024 * 192 = 196608.
            return (bitmap == null) ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

}
