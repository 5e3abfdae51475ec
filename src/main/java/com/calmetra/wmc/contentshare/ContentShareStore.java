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
     * Add a share
     *
     * @param share Share
     */
    void addShare(ShareAction<?> share);

    /**
     * Add a listener to listen for share events.
     *
     * @param listener Share listener
     */
    void addListener(ContentShareManager.Listener listener);

    /**
     * Register an observer for a share action
     *
     * @param listener Progress listener
     */
    void addObserver(ContentShareManager.ProgressListener listener);

    /**
     * Delete a share with an uri
     *
     * @param uri share uri
     */
    void deleteShare(URI uri);

    /**
     * Get the shares for the given range
     *
     * @param ranges Shares range
     * @return Share range
     */
    ContentShareManager.Range getShare(int ranges);

    /**
     * Gets shares with a specified filter
     *
     * @param filter Shares filter
     * @return List of matching shares
     */
    List<ShareAction<?>> getShares(final ContentShareFilter filter);

    /**
     * Save a share into the file store
     *
     * @param uri Share uri
     * @param path Share path
     */
    void saveShareToFileStore(URI uri, FileStorePath path);

    /**
     * Send a share action
     *
     * @param uri Share uri
     * @param listener Listener for share events
     */
    void sendShare(URI uri, ContentShareManager.Listener listener);

    /**
     * Send a share action with progress callback
     *
     * @param uri Share uri
     * @param listener Listener for progress events
     */
    void sendShareWithProgress(URI uri, ContentShareManager.ProgressListener listener);

    /**
     * Update a share action
     *
     * @param share Share
     */
    void updateShare(ShareAction<?> share);

    /**
     * Remove a share
     *
     * @param share Share
     */
    void removeShare(ShareAction<?> share);

    /**
     * Check the shares matching the given filter against a callback.
     *
     * @param filter Shares filter.
     * @param callback Callback.
     * @return <code>true</code> if there are matching shares, <code>false</code> otherwise.
     */
    boolean matchesFilter(ContentShareFilter filter, ContentShareManager.Callback callback);

    /**
     * Check if there are one or more shared content search with the given filter
     *
     * @param filter Content share filter
     * @return True if contains shares, false otherwise
     */
    boolean hasShares(ContentShareFilter filter);

}
