/*
 * Gives process-wide access to a single ContentShareStore, created lazily as a
 * ContentShareManagerImpl on the first getInstance call. It also declares the callback interfaces
 * and the Range type that share operations use to report progress, completion, results and status.
 */
package com.calmetra.wmc.contentshare;

import obfuscated.ImageShareItem;
import obfuscated.ShareAction;

public abstract class ContentShareManager {

    /**
     * Marked volatile so a thread that reads a non-null value without taking the lock also sees
     * the fully constructed object.
     */
    private static volatile ContentShareStore instance = null;

    public static ContentShareStore getInstance() {

        // Double-checked locking: only calls made before the first assignment take the lock, and
        // only one ContentShareManagerImpl is ever created.
        if (instance == null) {
            synchronized (ContentShareManager.class) {
                if (instance == null)
                    instance = new ContentShareManagerImpl();
            }
        }
        return instance;
    }


    public interface ProgressListener {
        void onProgress(ImageShareItem entry, Range range);
    }

    public interface Callback {
        void onComplete();
    }

    public interface ResultCallback {
        void onResult(ShareAction<?> action);
    }

    public interface Listener {
        void onStatus(ImageShareItem entry);

        void onFilterResult(ShareAction<?> action);
    }

    /**
     * The fields are public and mutable, and the constructor does not check that start is no
     * greater than end.
     */
    public static class Range {

        public long end;
        public long start;

        public Range(long _start, long _end) {
            this.start = _start;
            this.end = _end;
        }
    }

}
