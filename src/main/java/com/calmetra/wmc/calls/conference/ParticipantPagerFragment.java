/*
 * Pages the current conference's participants, four per page, through a ViewPager of
 * ParticipantGridFragment pages held in a list that the pager adapter reads. updatePages resets
 * that list to one page and reloads and sorts the participants. It then pushes each slice to
 * visible pages or appends new pages carrying their index, and shows a pagination bullet when
 * there are several pages. setupPager must run once the view exists, since it looks up the pager
 * and installs its listeners before the first update.
 */
package com.calmetra.wmc.calls.conference;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import obfuscated.ConferenceInfo;
import obfuscated.ConferenceParticipant;

public class ParticipantPagerFragment extends BaseFragment {

    /**
     * Refilled in place by loadParticipants; it keeps its old contents when no conference is
     * current.
     */
    private List<ConferenceParticipant> participants = new LinkedList<ConferenceParticipant>();
    private List<Fragment> pages = new LinkedList<Fragment>();
    ViewPager pager;
    FragmentListPagerAdapter pagerAdapter;

    public ParticipantPagerFragment() {
        TAG = "ConferenceParticipantsPager";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.conference_participant_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    /**
     * Sets up the ViewPager and its adapter
     */
    private void setupPager() {
        // The first page is added before the adapter is created, though updatePages replaces it
        // straight away through resetPages.
        pages.add(new ParticipantGridFragment());
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), pages);
        pager = (ViewPager) getView().findViewById(R.id.vp_pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new PaginationPageListener(this));
        pager.setOnTouchListener(new TouchInterceptListener(this));
        pager.addOnPageChangeListener(new ParentInterceptListener(this));
        updatePages();
    }

    public void updatePages() {
        resetPages();
        loadParticipants();
        // With no participants the single page is given an empty sublist, which clears its grid if
        // it is visible.
        if (participants.size() == 0) {
            ParticipantGridFragment fragment = (ParticipantGridFragment) pages.get(0);
            if (fragment.isVisible()) {
                fragment.setParticipants(participants.subList(0, 0));
            }
        } else {
            for (int count = 0; count < participants.size(); count++) {
                // Entry count belongs to page count / 4, and its slice runs from that page's first
                // entry through count. An existing visible page is therefore rebuilt once per
                // entry with a growing slice; for example, count 5 gives page 1 with entries 4 to
                // 5.
                int start = (count / 4) * 4;
                int end = count + 1;
                if (pages.size() > (count / 4)) {
                    ParticipantGridFragment fragment = (ParticipantGridFragment) pages.get((count / 4));
                    if (fragment.isVisible()) {
                        fragment.setParticipants(participants.subList(start, end));
                    }
                } else {
                    //Create & attach a new fragment
                    ParticipantGridFragment page = new ParticipantGridFragment();
                    // A new page gets only its index; it loads its own slice from the conference
                    // when its activity is created.
                    Bundle args = new Bundle();
                    args.putInt(ParticipantGridFragment.ARG_PAGE, count / 4);
                    page.setArguments(args);
                    pages.add(page);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            // if there is more than one page, clean the pagination view & add a new bullet view
            if (pages.size() > 1) {
                LinearLayout layout = (LinearLayout) getView().findViewById(R.id.ll_position_container);
                // The container is cleared and refilled with one active bullet, however many pages
                // there are.
                layout.removeAllViews();
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.joyn_wit_white_ic_pagination_active);
                layout.addView(imageView);
            }
        }
    }

    /**
     * Resets view pager to a single page, and notifies pager adapter of change
     */
    private void resetPages() {
        pages.clear();
        // One page always remains, so the pager is never empty and pages.get(0) in updatePages is
        // valid.
        pages.add(new ParticipantGridFragment());
        pagerAdapter.notifyDataSetChanged();
    }

    private void loadParticipants() {
        // Get the participants
        ConferenceInfo info = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        if (info != null) {
            participants.clear();
            participants.addAll(info.getParticipants());
            Collections.sort(participants);
        }
    }
}
