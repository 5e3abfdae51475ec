package com.calmetra.wmc.filetransfer;

import com.dortatra.wcl.sdk.filestore.FileStorePath.View;

/**
 * Static configuration for file transfer: thumbnail sizes and the known content provider URI
 * prefixes.
 */
public class FileTransferConfig {

    /**
     * Thumbnail quality enum setting
     */
    public enum ThumbnailSize {
        /**
         * Entries are declared in ascending width, and getResizeViews returns views in this
         * declaration order.
         */
        SMALL(320, 50, View.RESIZED_SMALL),
        MEDIUM(640, 65, View.RESIZED_MEDIUM),
        LARGE(1280, 75, View.RESIZED_LARGE),
        /**
         * Width -1 marks entries without a fixed size, which getResizeViews skips. ALWAYS_ASK has
         * a null view, so fromView(null) matches it inside the loop.
         */
        ORIGINAL(-1, 100, View.ORIGINAL),
        ALWAYS_ASK(-1, -1, null); // No size, always ask

        private int width;
        private int quality;
        private View view;

        /**
         * Thumbnail size
         *
         * @param width   image width
         * @param quality image quality, from 0 to 100
         * @param view    image view
         */
        ThumbnailSize(int width, int quality, View view) {
            this.width = width;
            this.quality = quality;
            this.view = view;
        }

        /**
         * Gets the image width
         *
         * @return image width
         */
        public int getWidth() {
            return width;
        }

        /**
         * Gets the image quality
         *
         * @return image quality, from 0 to 100
         */
        public int getQuality() {
            return quality;
        }

        /**
         * Gets the associated view with this size
         *
         * @return associated view
         */
        public View getView() {
            return view;
        }

        /**
         * Gets the ThumbnailSize from the view. If does not exist a size for this view, returns a ThumbnailSize.ALWAYS_ASK
         *
         * @return associated size
         */
        public static ThumbnailSize fromView(View view) {
            for (ThumbnailSize size : ThumbnailSize.values()) {
                // Identity comparison is enough for enum constants; the first match in declaration
                // order wins, and any view not listed falls back to ALWAYS_ASK.
                if (size.view == view) {
                    return size;
                }
            }
            return ALWAYS_ASK;
        }
    }

    /**
     * Media kind enum
     */
    public enum MediaKind {
        VIDEO(0),
        IMAGE(1),
        MULTIPLE(2);

        private final int code;

        MediaKind(int code) {
            this.code = code;
        }
    }

    /**
     * Gallery URI providers prefixes
     */
    public static final String[] galleryUriPrefixes = new String[]{
            "content://com.google.android.gallery3d",
            "content://com.sec.android.gallery3d.provider",
            "content://com.android.gallery3d.provider"
    };

    /**
     * MediaDocument URI providers
     */
    public static final String[] mediaDocumentUriPrefixes = new String[]{
            "content://com.android.providers.media.documents",
            "content://com.google.android.apps"
    };

}
