/*
 * One-shot global layout listener: on the first layout pass it unregisters itself and asks the
 * sliding panel to refresh its layout.
 */
package com.calmetra.wmc.location.ui;

import android.view.ViewTreeObserver;

import com.calmetra.wmc.utils.CompatUtils;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final LocationFragment fragment;

    LayoutReadyListener( LocationFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout()
    {
        // Without removal, every later layout pass of the panel would call refreshLayout again.
        CompatUtils.removeLayoutListener( fragment.slidingPanel.getViewTreeObserver(), this );
        fragment.slidingPanel.refreshLayout();
    }
}
