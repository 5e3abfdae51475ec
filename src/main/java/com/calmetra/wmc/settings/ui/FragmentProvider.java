package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;

/**
 * Provides new instances of a support fragment.
 */
public interface FragmentProvider {

    /**
     * Creates a new instance of the support fragment
     */
    public Fragment createFragment();
}
