package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

/**
 * Helpers shared by the setting behaviors.
 */
final class SettingsUtils {

    private SettingsUtils() {
    }

    /**
     * Redraws the settings list on the UI thread, from whatever thread the change was reported on.
     * Nothing is done once the fragment has left its activity.
     */
    static void refreshAdapterOnUi(Fragment fragment, BaseAdapter adapter) {
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().runOnUiThread(new DataSetChangedRunnable(adapter));
        }
    }
}
