/*
 * Default fragment for a what's new entry that names no custom fragment class: it carries its
 * WhatsNewPage in the arguments bundle and fills an image, a title and an optional second text
 * from the page's resource ids. Because validateUserData always returns true and execute does
 * nothing, this page never blocks swiping or the skip and start actions in WhatsNewFragment.
 */
package com.calmetra.wmc.whatsnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.welcomewizard.pages.WelcomeWizardPage;

/**
 * Implementation of a default Whats New page. Used by default.
 */
public class WhatsNewDefaultPageFragment extends BaseFragment implements WelcomeWizardPage {

    public static WhatsNewDefaultPageFragment newInstance(WhatsNewPage page) {
        WhatsNewDefaultPageFragment fragment = new WhatsNewDefaultPageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so that the page survives fragment recreation; populatePage reads
        // it back under the same key.
        args.putParcelable("page_data", page);
        fragment.setArguments(args);
        return fragment;
    }

    public WhatsNewDefaultPageFragment() {
        TAG = "WhatsNewDefaultPageFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.whats_new_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Filling runs here, not in onCreateView, because it finds views through getView, which is
        // set only after onCreateView has returned.
        populatePage();
    }

    private void populatePage() {
        if (!getArguments().containsKey("page_data")) {
            ReportManagerAPI.error(TAG, "Invalid page: Data is missing");
        } else {
            final WhatsNewPage page = getArguments().getParcelable("page_data");

            // Background image
            ImageView imageView = (ImageView) getView().findViewById(R.id.iv_whats_new_backgroundImages);
            imageView.setImageResource(page.getImageResId());

            // Title
            TextView textView = (TextView) getView().findViewById(R.id.tv_whats_new);
            textView.setText(page.getTitleResId());

            // Text
            TextView textSecondaryView = (TextView) getView().findViewById(R.id.tv_whats_new_secondary);
            // A text id of 0 means there is no second text, so the view is taken out of the layout
            // with GONE rather than shown empty.
            if (page.getTextResId() != 0) {
                textSecondaryView.setVisibility(View.VISIBLE);
                textSecondaryView.setText(page.getTextResId());
            } else {
                textSecondaryView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean validateUserData(boolean isFinalAction) {
        return true;
    }

    @Override
    public void execute() {
    }
}
