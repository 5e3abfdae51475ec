package com.calmetra.wmc.components;

import android.view.View;

/**
 * OnClickListener for the emoticon grid. Notifies the delete listener when clicked.
 */
class EmoticonGridClickListener implements View.OnClickListener {
    
    final EmoticonGrid grid;
    
    EmoticonGridClickListener(EmoticonGrid grid) {
        this.grid = grid;
    }

    /**
     * Does nothing when no delete listener is set; the click is then silently dropped.
     */
    @Override
    public void onClick(View v) {
        //Notify listener only if not null
        if (grid.deleteListener != null) {
            grid.deleteListener.onStart();
        }
    }
}
