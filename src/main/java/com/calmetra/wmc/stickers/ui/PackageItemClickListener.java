/*
 * Click handler for the installed packages list: it looks up the tapped package by row position in
 * the fragment's adapter and opens the sticker picker for that package id.
 */
package com.calmetra.wmc.stickers.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.BasePackage;

class PackageItemClickListener implements AdapterView.OnItemClickListener {

    final StickerPackagesListFragment fragment;

    PackageItemClickListener(final StickerPackagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        BasePackage pkg = fragment.packagesAdapter.getPackage(position);
        Intent intent = IntentCreator.StoreIntents.createStickerPickerIntent(fragment.getActivity(), pkg.getId());
        // Request code 22 is matched in StickerPackagesListFragment.onActivityResult, which
        // forwards the picked sticker to this activity's caller and finishes it.
        fragment.startActivityForResult(intent, 22);
    }
}
