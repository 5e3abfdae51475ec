/*
 * Opens the package details screen for a featured package tapped in the store fragment's carousel.
 */
package com.calmetra.wmc.store.ui;

import android.content.Intent;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.BasePackage;

/**
 * Handles item click events from the featured packages adapter.
 */
class FeaturedClickHandler implements FeaturedPagerAdapter.OnFeaturedClickListener
{

    final StoreFragment fragment;

    FeaturedClickHandler(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFeaturedClick(BasePackage singlePackage)
    {
        // Only the package id goes into the details intent, built against the fragment's host
        // activity.
        Intent intent = IntentCreator.StoreIntents.createPackageDetailsIntent(fragment.getActivity(), singlePackage.getId());
        fragment.startActivity(intent);
    }
}
