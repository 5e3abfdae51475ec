package com.calmetra.wmc.contentshare;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.util.List;

import obfuscated.ShareAction;

/**
 * Content Share store interface.
 */
public interface ContentShareStore
{
    /**
     * Accept an incoming share
     *
     * @param share Share
     */
    void acceptShare(ShareAction<?> share);

    /**
     * Stop sending share events to a listener, for every peer it was added for.
     *
     * @param listener Share listener
     */
    void removeListener(ContentShareManager.Listener listener);

    /**
     * Stop sending image share progress to a listener, for every peer it was added for.
     *
     * @param listener Progress listener
     */
    void unregisterProgressListener(ContentShareManager.ProgressListener listener);

    /**
     * Start an outgoing video share
     *
     * @param uri Peer uri
     */
    void startVideoShare(URI uri);

    /**
     * Get the last progress of an image share
     *
     * @param id Image share id
     * @return Progress range, or null when none is known
     */
    ContentShareManager.Range getProgressRange(int id);

    /**
     * Gets shares with a specified filter
     *
     * @param filter Shares filter
     * @return List of matching shares
     */
    List<ShareAction<?>> getShares(final ContentShareFilter filter);

    /**
     * Start an outgoing image share of a file
     *
     * @param uri Peer uri
     * @param path Image path
     */
    void startImageShare(URI uri, FileStorePath path);

    /**
     * Add a listener for the share events of a peer
     *
     * @param uri Peer uri
     * @param listener Listener for share events
     */
    void addListener(URI uri, ContentShareManager.Listener listener);

    /**
     * Add a listener for the image share progress of a peer
     *
     * @param uri Peer uri
     * @param listener Listener for progress events
     */
    void registerProgressListener(URI uri, ContentShareManager.ProgressListener listener);

    /**
     * Stop a share
     *
     * @param share Share
     */
    void stopShare(ShareAction<?> share);

    /**
     * Reject an incoming share
     *
     * @param share Share
     */
    void rejectShare(ShareAction<?> share);

    /**
     * Stop every share matching the filter, and tell the callback once all of them have stopped.
     *
     * @param filter Shares filter.
     * @param callback Callback.
     * @return <code>true</code> if there are matching shares, <code>false</code> otherwise.
     */
    boolean stopShares(ContentShareFilter filter, ContentShareManager.Callback callback);

    /**
     * Stop every share matching the filter
     *
     * @param filter Content share filter
     * @return True if some share matched, false otherwise
     */
    boolean stopShares(ContentShareFilter filter);
}
