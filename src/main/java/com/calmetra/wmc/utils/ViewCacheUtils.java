package com.calmetra.wmc.utils;

import android.util.SparseArray;
import android.view.View;

import com.singtel.wavee.release.R;

/**
 * Looks up child views through a cache kept on the root view, so that rows and balloons that
 * are bound again do not search their hierarchy again.
 */
public class ViewCacheUtils
{
    /**
     * @return the view of the given id under the root view (cached on the root), or null
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View root, int id)
    {
        SparseArray<View> cache = (SparseArray<View>) root.getTag(R.id.view_cache);
        if (cache == null)
        {
            cache = new SparseArray<View>();
            root.setTag(R.id.view_cache, cache);
        }
        View view = cache.get(id);
        if (view == null)
        {
            view = root.findViewById(id);
            if (view != null)
            {
                cache.put(id, view);
            }
        }
        return (T) view;
    }
}
