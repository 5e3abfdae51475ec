/*
 * Shows a swipeable preview of the image list passed in its arguments, opening at a given start
 * index. The action bar has a back item whose title reads "n of total" and a share item. Both are
 * rebuilt each time the page changes, so they always use the current index. The share and back
 * actions are handled by separate listener classes that read this fragment's images and
 * currentIndex. showMaxReachedDialog() queues an informational dialog with an OK button.
 */
package com.calmetra.wmc.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

import java.util.ArrayList;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

public class GoogleImagesPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Shared with the pager adapter and read by the share listener.
     */
    ArrayList<GoogleImage> images;
    /**
     * Zero-based position of the visible page, read by the title and the share action.
     */
    int currentIndex;
    private ActionBar actionBar;

    public static GoogleImagesPagerFragment newInstance(final Intent intent) {
        ReportManagerAPI.debug("GoogleImagesPagerFragment", "instantiate new GoogleImagesFragment");
        final GoogleImagesPagerFragment fragment = new GoogleImagesPagerFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.google_images_pager_fragment, container, false);
    }

    public GoogleImagesPagerFragment() {
        TAG = "GoogleImagesPagerFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialization is skipped when the fragment has no activity or view yet.
        if (getActivity() == null || getView() == null)
            return;

        // Data
        Bundle bundle = getArguments();

        images = bundle.getParcelableArrayList("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_PAGER_PREVIEW_LIST");
        // Bundle.getInt returns 0 when the key is absent, so the preview then opens at the first
        // image.
        currentIndex = bundle.getInt("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_PAGER_PREVIEW_LIST_START");

        // Views
        actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);

        setupActionBar();

        if (images != null && !images.isEmpty()) {
            GoogleImagesPagerAdapter adapter = new GoogleImagesPagerAdapter(images, getLayoutInflater(savedInstanceState));
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.vp_google_images_content);
            // With a limit of 1, only the current page and one page on each side are kept, which
            // bounds how many bitmaps stay loaded.
            viewPager.setOffscreenPageLimit(1);

            viewPager.setAdapter(adapter);
            // The start page is set before the listener is registered, so the first jump does not
            // trigger onPageSelected. currentIndex already holds that value.
            viewPager.setCurrentItem(currentIndex);
            viewPager.setOnPageChangeListener(this);
        }
    }

    private void setupActionBar() {
        if (actionBar != null) {
            // Action bar configuration
            actionBar.setDisplayOptions(35);
            // The title shows a 1-based position. Example: currentIndex 0 with 5 images gives the
            // title text followed by "1", the "of" string and "5".
            actionBar.setBackAction(new ActionItem("Back").setTitle(getString(R.string.web_search_google_images) + " " + (currentIndex + 1) + " " + getString(R.string.of) + " " + images.size()).setListener(new GoogleImagesPagerBackListener(this)));
            // The right-hand actions are rebuilt on each call, so a page change replaces the share
            // item instead of adding another.
            actionBar.newRightActionsBuilder().addAction(createShareAction()).dispatch();
        }
    }

    private ActionItem createShareAction() {
        return new ActionItem("Share").setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAudioDoneButton)).setListener(new ActionBarShareListener(this));
    }

    /**
     * The button text is formatted with 6, the same limit that ActionBarShareListener checks.
     */
    final void showMaxReachedDialog() {
        DialogManager.enqueue(new DialogOptions
                .Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                .setInputText("Max number reached")
                .setSubtitle(getActivity().getString(R.string.dialog_info))
                .setPositiveButton(getActivity().getString(R.string.chat_file_transfer_max_num_files, 6))
                .addButton(getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new MaxReachedDialogCallback(this))
                .build());
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Records the new page so that share sends it and the rebuilt title shows its position.
        currentIndex = position;
        setupActionBar();
    }
}
