package com.calmetra.wmc.appguide;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

/**
 * Interface that must be implemented by screens where an app guide may be shown to user.
 */
public interface AppGuideProvider {

    /**
     * List of application guides available in the current screen.
     *
     * @return List of {@link com.calmetra.wmc.appguide.AppGuides.AppGuideType}
     */
    List<AppGuides.AppGuideType> getAvailableAppGuidesTypes();

    /**
     * This matches Fragment.getActivity() in the support library, so a Fragment screen already
     * satisfies it.
     */
    FragmentActivity getActivity();

    /**
     * Anchor view for the application guide.
     *
     * @param type, application guide type which is going to be used to define the anchor view to be used
     *
     * @return The View to serve as anchor
     */
    View getAppGuideAnchorView(AppGuides.AppGuideType type);
}
