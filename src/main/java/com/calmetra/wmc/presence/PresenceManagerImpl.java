/*
 * Keeps contacts' presence data and circle-cropped avatars in memory and fills them from the
 * presence library. Load requests are filtered against the avatar cache, batched on the main
 * looper by PresenceLoadHandler for 500 ms, fetched as one list, and then applied on a single
 * background executor. That executor also handles pushed presence updates, avatar decoding and
 * own-profile saves, so the cache writes made by those tasks happen one at a time in submission
 * order. Contact listeners are notified from that thread when a watched peer's data changes, and
 * completion callbacks fire after a batch has been applied.
 */
package com.calmetra.wmc.presence;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PresenceManagerImpl implements PresenceAPI.EventPresenceDataUpdatedCallback, PresenceService {

    /**
     * Maximum size in bytes of the avatar cache.
     */
    private static final int AVATAR_CACHE_SIZE = (int) (AppUtils.getMemoryClassMb() // class memory limit in MB
            * 1024 // MB to kB conversion
            * 1024 // kB to bytes conversion
            / 8 // an eighth of the memory
            * 0.4); // percentage of that share to be used by this particular memory cache (40%)

    /**
     * Filled lazily by getOwnPresenceData, and replaced by setOwnPresenceData, by successful
     * profile saves and by pushed updates for the preferred URI.
     */
    PresenceData ownPresenceData;
    AvatarCache avatarCache = new AvatarCache(AVATAR_CACHE_SIZE);

    /**
     * Latest presence data per peer. The background tasks and the own-presence setters write it,
     * and getPresenceData and loadAvatar read it without going to the library.
     */
    ConcurrentHashMap<URI, PresenceData> presenceCache = new ConcurrentHashMap<>();
    /**
     * Each listener maps to the peers it watches; registering the same listener again replaces its
     * list.
     */
    private ConcurrentHashMap<ContactListener, ArrayList<URI>> contactListeners = new ConcurrentHashMap<>();
    /**
     * Completion callbacks waiting for a batch; PresenceListUpdater drains them when a batch
     * result arrives.
     */
    List<CompletionCallback> pendingCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so the batching timer and the library list request run on that
     * looper's thread.
     */
    private PresenceLoadHandler loadHandler = new PresenceLoadHandler(Looper.getMainLooper(),
            createListCallback());

    /**
     * A single worker thread, so the submitted tasks run one at a time in submission order.
     */
    Executor executor = Executors.newSingleThreadExecutor();

    public interface AvatarCallback {
        void onAvatarLoaded(Bitmap avatar);
    }

    public interface ContactListener {
        void onContactChanged();
    }

    public interface CompletionCallback {
        void onComplete();
    }

    public PresenceManagerImpl() {
        super();

        // Registers this instance for pushed presence updates, which arrive in
        // onEventPresenceDataUpdated.
        PresenceAPI.subscribePresenceDataUpdatedEvent(this);
    }

    private PresenceAPI.PresenceDataListCallback createListCallback() {
        return new PresenceDataListCallbackImpl(this);
    }

    @Override
    public PresenceData getOwnPresenceData() {
        // Fetched from the library only on first use; later calls return the cached object. When
        // the picture path is empty the avatar cache is left untouched, so the own URI is not
        // marked missing here.
        if (ownPresenceData == null) {
            ownPresenceData = PresenceAPI.getOwnPresenceData();
            presenceCache.put(ownPresenceData.getPeer(), ownPresenceData);
            if (!TextUtils.isEmpty(ownPresenceData.getPicture().getPath())) {
                avatarCache.storeAvatar(ownPresenceData.getPeer(),
                        BitmapUtils.decodeFileStoreBitmap(ownPresenceData.getPicture()));
            }
        }

        return ownPresenceData;
    }

    @Override
    public PresenceData getPresenceData(URI peer) {
        return presenceCache.get(peer);
    }

    @Override
    public void addContactListener(ContactListener contactListener,
                                   ArrayList<URI> contacts) {
        contactListeners.put(contactListener, contacts);
    }

    @Override
    public void removeContactListener(ContactListener contactListener) {
        if (contactListeners.containsKey(contactListener)) {
            contactListeners.remove(contactListener);
        }
    }

    /**
     * Load contacts presence and avatars; null URIs are treated as already loaded
     */
    @Override
    public boolean loadPresenceForUris(ArrayList<URI> contacts, CompletionCallback callback) {
        // Returns true when nothing needs fetching, and in that case the callback is neither
        // queued nor called. Otherwise it returns false and the callback runs once a batch result
        // arrives. Example: for [a, b] with a cached and b a valid number, only b is fetched and
        // the result is false.
        boolean loaded;
        ArrayList<URI> urisToLoad = new ArrayList<>();

        for (URI uri : contacts) {
            if (!isAvatarCached(uri)) {
                urisToLoad.add(uri);
            }
        }

        if (!urisToLoad.isEmpty()) {
            Iterator<URI> iter = urisToLoad.iterator();
            while (iter.hasNext()) {
                URI uri = iter.next();
                // A username that is not a valid phone number is marked missing, so the next call
                // treats it as known and does not warn again.
                if (!PhoneNumberUtils.isValidNumber(uri.getUsername())) {
                    ReportManagerAPI.warn("PresenceManager",
                            "loadCacheForURIs. Discarding invalid URI: " + uri);
                    avatarCache.storeAvatar(uri, null);
                    iter.remove();
                }
            }
        }

        if (urisToLoad.isEmpty()) {
            loaded = true;
        } else {
            pendingCallbacks.add(callback);
            // Pending URIs are kept in a list, so a URI already waiting in the handler is queued a
            // second time rather than merged.
            loadHandler.enqueueUris(urisToLoad);
            loaded = false;
        }

        return loaded;
    }

    private boolean isAvatarCached(URI uri) {
        return uri == null || avatarCache.isKnown(uri);
    }

    @Override
    public void setOwnPresenceData(PresenceData presenceData) {
        // The local fields below change at once, before the save result comes back, and
        // SaveProfileRunnable overwrites them again if the save succeeds.
        updateOwnPresenceData(presenceData, null);
        this.ownPresenceData = presenceData;
        presenceCache.put(presenceData.getPeer(), presenceData);
    }

    @Override
    public void updateOwnPresenceData(PresenceData presenceData,
                                      PresenceAPI.PresenceDataCallback presenceDataCallback) {
        // Wrapping the caller's callback lets SaveProfileRunnable update the caches on the
        // executor before the caller hears the result.
        PresenceAPI.updateOwnPresenceData(new SaveProfileCallback(this, presenceDataCallback),
                presenceData);
    }

    @Override
    public Bitmap getAvatar(URI peer) {
        // Reads only the in-memory cache, so a URI that was evicted, never loaded or marked
        // missing yields null.
        return (peer != null) ? avatarCache.get(peer) : null;
    }

    @Override
    public void onEventPresenceDataUpdated(final PresenceData presenceData, PresenceDefinitions.PresenceDataResult result) {
        ReportManagerAPI.debug("PresenceManager",
                "onEventPresenceDataUpdated: " + ToStringHelper.toPresenceDataString(presenceData) + "-> " + result);
        // Failed results and updates without a peer are dropped, so PresenceUpdateRunnable can
        // rely on a non-null peer.
        if ((result == PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS) && presenceData.getPeer() != null) {
            executor.execute(new PresenceUpdateRunnable(this, presenceData));
        }
    }

    /**
     * Notifies the listeners that watch the given contact
     */
    final void notifyContactListeners(URI contact) {
        // Called from PresenceUpdateRunnable on the executor thread. Each listener whose watched
        // list contains the contact is called once per update.
        for(Map.Entry<ContactListener, ArrayList<URI>> listener : contactListeners.entrySet()) {
            if(listener.getValue().contains(contact)) {
                listener.getKey().onContactChanged();
            }
        }
    }

    @Override
    public void loadAvatar(URI uri, AvatarCallback avatarCallback) {
        PresenceData data = presenceCache.get(uri);

        // The avatar is decoded again from the stored picture on the executor, not taken from the
        // avatar cache. With no cached data or an empty path, the callback gets null synchronously
        // on the caller's thread.
        if (data != null && data.getPicture() != null && !TextUtils.isEmpty(data.getPicture().getPath())) {
            // we have some avatar
            executor.execute(new AvatarDeliveryRunnable(this, data, avatarCallback));
        } else {
            // either not yet retrieved or without avatar
            avatarCallback.onAvatarLoaded(null);
        }
    }

    /**
     * LRU cache of circle-cropped avatars, sized in bytes, plus a set of URIs known to have no
     * avatar so they are not fetched again. That set has no size limit and is not subject to LRU
     * eviction.
     */
    protected static class AvatarCache extends LruCache<URI, Bitmap> {

        private Set<URI> missingUris = Collections.synchronizedSet(new HashSet<URI>());

        public AvatarCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(URI key, Bitmap value) {
            return sizeOfBitmap(key, value);
        }

        protected int sizeOfBitmap(URI key, Bitmap value) {
            return value == null ? 0 : BitmapUtils.getBitmapByteCount(value);
        }

        public boolean isKnown(URI uri) {
            // get also refreshes the entry's recency. Once a bitmap is evicted the URI becomes
            // unknown again, so it will be requested again.
            return missingUris.contains(uri) || get(uri) != null;
        }

        public void storeAvatar(URI uri, Bitmap bitmap) {
            // Null URIs are ignored. A null bitmap records the URI as missing and drops any older
            // bitmap. A real bitmap clears the missing mark and stores an AVATAR_SIZE square
            // circle crop instead of the decoded original.
            if (uri != null) {
                if (bitmap == null) {
                    missingUris.add(uri);
                    remove(uri);
                } else {
                    if (missingUris.contains(uri)) {
                        missingUris.remove(uri);
                    }
                    // store the circle cropped bitmap
                    put(uri, BitmapUtils.createCircleBitmap(bitmap, PresenceManager.AVATAR_SIZE, PresenceManager.AVATAR_SIZE));
                }
            }
        }
    }

    /**
     * Batches URIs for a short time before retrieving their presence data
     */
    private static class PresenceLoadHandler extends Handler {

        private static final int MSG_LOAD_AVATARS = 1;
        /**
         * Batch window in milliseconds, counted from the first URI enqueued while no load message
         * is pending.
         */
        private static final int TIME_SPAN = 500;

        private PresenceAPI.PresenceDataListCallback listCallback;
        private List<URI> pendingUris = new CopyOnWriteArrayList<>();
        /**
         * Expected firing time of the pending message, used only to report the remaining delay.
         */
        private long lastScheduledTime = 0;

        public PresenceLoadHandler(Looper looper, PresenceAPI.PresenceDataListCallback presenceDataCallback) {
            super(looper);
            this.listCallback = presenceDataCallback;
        }

        /**
         * Example: a first call at t=0 schedules the load for t=500 and returns 500, and a call at
         * t=200 joins the same batch and returns 300. loadPresenceForUris ignores the returned
         * delay.
         */
        public long enqueueUris(List<URI> uris) {
            pendingUris.addAll(uris);
            long delay = TIME_SPAN;

            if (!hasMessages(MSG_LOAD_AVATARS)) {
                sendEmptyMessageDelayed(MSG_LOAD_AVATARS, TIME_SPAN);
                lastScheduledTime = System.currentTimeMillis() + TIME_SPAN;
            } else {
                delay = lastScheduledTime - System.currentTimeMillis();
            }

            return delay;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_AVATARS) {
                if (!pendingUris.isEmpty()) {
                    // Copying before clearing hands the library a list that later enqueues cannot
                    // change.
                    ArrayList<URI> temp = new ArrayList<>(pendingUris);
                    pendingUris.clear();
                    PresenceAPI.retrievePresenceDataList(listCallback, temp);
                }
            }
        }
    }
}
