/*
 * Posted to the UI thread from the store's onFinished callback; running it re-queries and redraws
 * the fragment's package list.
 */
package com.calmetra.wmc.stickers.ui;

class PackagesRefreshRunnable implements Runnable {

    final StickerPackagesListFragment fragment;

    PackagesRefreshRunnable(final StickerPackagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshPackages();
    }
}
