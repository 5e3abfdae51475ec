/*
 * Click handler for one featured page that reports that page's package to the listener held by the
 * pager adapter.
 */
package com.calmetra.wmc.store.ui;

import android.view.View;

import obfuscated.BasePackage;

class FeaturedItemClickListener implements View.OnClickListener {
    final FeaturedPagerAdapter pagerAdapter;
    final BasePackage asset;

    FeaturedItemClickListener(final FeaturedPagerAdapter pagerAdapter, final BasePackage asset) {
        this.pagerAdapter = pagerAdapter;
        this.asset = asset;
    }

    @Override
    public void onClick(final View v) {
        // The adapter's listener is read on each click, not when this handler is built.
        pagerAdapter.listener.onFeaturedClick(asset);
    }
}
