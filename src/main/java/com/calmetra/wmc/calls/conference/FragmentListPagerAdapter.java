package com.calmetra.wmc.calls.conference;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Pager adapter backed by a list of fragments
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list of fragments
     **/
    private List<Fragment> fragments = new LinkedList<Fragment>();

    /**
     * Constructor for the FragmentListPagerAdapter
     *
     * @param fm        Fragment manager
     * @param fragments The list of fragments we want this adapter to have.
     */
    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list replaces the default empty one by reference, so later changes to that
        // list show up here.
        this.fragments = fragments;
    }

    /**
     * Returns the fragment at the given position
     */
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    /**
     * Always reports the item position as changed (-2) so that items are refreshed
     */
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Returns the number of fragments
     */
    @Override
    public int getCount() {
        // This count drives how many pages exist, so it must match the list the caller still
        // holds.
        return fragments.size();
    }
}
