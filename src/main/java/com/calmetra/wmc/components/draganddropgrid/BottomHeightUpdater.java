/*
 * Sets the layout's bottom view height to the default action bar height dimension, and does
 * nothing when the layout has no bottom view.
 */
package com.calmetra.wmc.components.draganddropgrid;

import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;

class BottomHeightUpdater implements Runnable
{
    final DragAndDropGridLayout layout;

    BottomHeightUpdater( DragAndDropGridLayout layout )
    {

        this.layout = layout;
    }

    @Override
    public void run()
    {
        View bottomView = layout.getBottomView();
        if ( bottomView != null )
        {
            ViewGroup.LayoutParams params = bottomView.getLayoutParams();
            // getDimension returns a float in pixels, and the cast drops any fraction.
            params.height = (int) layout.getResources().getDimension( R.dimen.action_bar_default_height );
            // Reassigning the params makes the view request a new layout with the changed height.
            bottomView.setLayoutParams( params );
        }
    }
}
