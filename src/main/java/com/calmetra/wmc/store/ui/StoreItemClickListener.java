/*
 * Opens the package details screen for the store list entry that was clicked, reading the entry
 * from the fragment's list adapter by its position.
 */
package com.calmetra.wmc.store.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.StoreEntry;

/**
 * Handles item click events from the list adapter.
 */
class StoreItemClickListener implements AdapterView.OnItemClickListener
{

    final StoreFragment fragment;

    StoreItemClickListener(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position indexes the adapter's entries; the row id argument goes unused.
        StoreEntry entry = fragment.listAdapter.getItemAt(position);
        Intent intent = IntentCreator.StoreIntents.createPackageDetailsIntent(fragment.getActivity(), entry.getItem().getId());
        fragment.startActivity(intent);
    }
}
