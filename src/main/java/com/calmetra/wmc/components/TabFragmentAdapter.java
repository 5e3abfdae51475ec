package com.calmetra.wmc.components;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calmetra.wmc.BaseActivity;

/**
 * Adapter implementation supporting fragments when used as page container for tabs.
 */
public abstract class TabFragmentAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Started lazily and shared by all item calls until finishUpdate(View) commits the transaction and drops
     * it.
     */
    private FragmentTransaction transaction = null;
    private Fragment currentFragment = null;

    /**
     * Builds an instance with a fragment manager.
     *
     * @param fm Fragment manager.
     */
    public TabFragmentAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment createItem(int position);

    @Override
    public void startUpdate(View container) {
        // nothing to do here!
    }

    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(View container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        // do we already have this fragment?
        String tag = makeTag(container.getId(), itemId(position));
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = createItem(position);
            transaction.add(container.getId(), fragment, makeTag(container.getId(), itemId(position)));
        }
        // Only the current item keeps its menu visible; new or reattached items start hidden.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
        }
        return fragment;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(View container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Moves menu visibility from the previous current fragment to this one; a null object
        // clears it.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(View container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;

            if (container != null) {
                // The container's context must be a BaseActivity. A null container skips this
                // step.
                BaseActivity.class.cast(container.getContext()).executePendingTransitions(fragmentManager);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return ((Fragment) o).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved and restoreState ignores its input, so pages are found again only
        // through their fragment tags.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
        // no implementation
    }

    /**
     * Makes a fragment tag id.
     *
     * @param viewId The view id of the fragment.
     * @param id     The item id of the fragment.
     * @return The tag of the fragment.
     */
    private static String makeTag(int viewId, String id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Returns a unique identifier for the given item.
     *
     * @param position Item position.
     * @return Unique identifier.
     */
    public String itemId(int position) {
        // Override to give stable ids, because tags and lookups are built from this value.
        return "" + position;
    }

    /**
     * Finds a fragment on a given {@link ViewPager} by tag id.
     *
     * @param vp Tab.
     * @param id Id to find.
     * @return Instance of the fragment, or null if not found.
     */
    public Fragment findFragmentByTag(ViewPager vp, String id) {
        String tag = makeTag(vp.getId(), id);
        return fragmentManager.findFragmentByTag(tag);
    }
}
