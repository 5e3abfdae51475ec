/*
 * Forwards a tapped list position to the fragment's selectObjectPosition, which loads the chosen
 * background; the parent view, clicked view and id are unused.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;
import android.widget.AdapterView;

class ObjectClickListener implements AdapterView.OnItemClickListener {
    final SketchFragment fragment;

    ObjectClickListener(SketchFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        fragment.selectObjectPosition(position);
    }
}
