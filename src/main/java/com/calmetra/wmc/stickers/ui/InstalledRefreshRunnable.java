/*
 * Posted to the UI thread when a package becomes installed; running it re-queries and redraws the
 * fragment's package list.
 */
package com.calmetra.wmc.stickers.ui;

class InstalledRefreshRunnable implements Runnable {

    final StickerPackagesListFragment fragment;

    InstalledRefreshRunnable(final StickerPackagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPackages();
    }
}
