package com.calmetra.wmc.social;

import java.util.List;

/**
 * Defines the required methods to handle search result of google images
 *
 */
public interface GoogleImagesResultListener {
    /**
     * success false clears the grid. result must be non-null, since SearchResultUpdater calls
     * isEmpty on it.
     */
    public void onSearchResult(boolean success, List<GoogleImage> result);
}
