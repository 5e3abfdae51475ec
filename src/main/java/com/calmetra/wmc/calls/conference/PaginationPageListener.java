/*
 * Rebuilds a row of page-indicator dots in the fragment's position container each time the pager
 * selects a page. The dot at the selected index is active and all the others are normal. The count
 * comes from the fragment's pagerAdapter, and the fragment must have a view when a page is
 * selected.
 */
package com.calmetra.wmc.calls.conference;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;

class PaginationPageListener implements ViewPager.OnPageChangeListener {

    final ParticipantPagerFragment fragment;

    /**
     * Constructor
     *
     * @param fragment
     *         Participant's fragment
     */
    PaginationPageListener(ParticipantPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        LinearLayout llpos = (LinearLayout) fragment.getView().findViewById(R.id.ll_position_container);
        // Clearing first keeps dots from earlier selections from piling up in the container.
        llpos.removeAllViews();

        // Dots are drawn only when getCount() is above 1. Otherwise the cleared container stays empty.
        // For example, position 2 with getCount() at 4 gives normal, normal, active, normal.
        if (fragment.pagerAdapter.getCount() > 1) {
            // One normal dot for each page before the selected one, so indices 0 to position-1.
            for (int i = 0; i < position; i++) {
                ImageView iv = new ImageView(fragment.getActivity());
                iv.setImageResource(R.drawable.joyn_wit_white_ic_pagination_normal);
                llpos.addView(iv);
            }

            ImageView iv = new ImageView(fragment.getActivity());
            iv.setImageResource(R.drawable.joyn_wit_white_ic_pagination_active);
            llpos.addView(iv);

            // Normal dots for the pages after the selected one, stopping before getCount().
            for (int i = position + 1; i < fragment.pagerAdapter.getCount(); i++) {
                ImageView iv2 = new ImageView(fragment.getActivity());
                iv2.setImageResource(R.drawable.joyn_wit_white_ic_pagination_normal);
                llpos.addView(iv2);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }
}
