/*
 * Handles a pick from the action bar's list dialog: it cancels that dialog first, then hands the
 * picked row's position to the selection listener.
 */
package com.calmetra.wmc.components.actionbar;

import android.view.View;
import android.widget.AdapterView;

import obfuscated.DialogManager;

class ActionBarListItemClickListener implements AdapterView.OnItemClickListener {

    final ActionBar bar;
    final ActionBar.ItemSelectedListener listener;

    ActionBarListItemClickListener(ActionBar actionBar, ActionBar.ItemSelectedListener itemSelectedListener) {
        bar = actionBar;
        listener = itemSelectedListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Dismiss the list dialog
        DialogManager.cancelDialog("Action bar list");

        // The position is the row index from the adapter view, passed on unchanged once the dialog
        // is gone.
        listener.onItemSelected(position);
    }
}
