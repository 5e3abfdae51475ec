package com.calmetra.wmc.components;

import android.view.View;

/**
 * OnLongClickListener for the emoticon grid. Notifies the delete listener on a long click and consumes the event.
 */
class EmoticonGridLongClickListener implements View.OnLongClickListener {
    
    final EmoticonGrid grid;
    
    EmoticonGridLongClickListener(EmoticonGrid grid) {
        this.grid = grid;
    }

    /**
     * Returns true even without a delete listener, so the long press is always consumed and no
     * click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        //Notify listener only if not null
        if (grid.deleteListener != null) {
            grid.deleteListener.onFinish();
        }
        return true;
    }
}
