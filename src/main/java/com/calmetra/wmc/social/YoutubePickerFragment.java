/*
 * Screen that lets the user pick a YouTube video and return it to the calling activity. Once the
 * activity exists, views are bound and popular videos are requested through YoutubeClient; a
 * search clears the list and requests search results instead. Both requests answer through
 * onResults on the main thread, where YoutubeClient's AsyncTask delivers a list that is empty on
 * network or parse failure. Tapping a row puts that video's URL into the activity result and
 * finishes the activity.
 */
package com.calmetra.wmc.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;

import obfuscated.YoutubeVideo;

public class YoutubePickerFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener,
        YoutubeClient.YoutubeResultsCallback {

    EditText searchField;
    /**
     * UI components
     */
    private TextView titleView;
    private ProgressBar progressBar;
    private YoutubeSearchAdapter adapter;

    public YoutubePickerFragment() {
        super();
        // TAG is inherited from BaseFragment and is set here for this screen.
        this.TAG = "YoutubePickerFragment";
    }

    /**
     * Create a new instance of YoutubePickerFragment, providing "args"
     * as arguments.
     *
     * @param args Intent containing the initialized arguments
     */
    public static YoutubePickerFragment newInstance(Intent args) {
        YoutubePickerFragment f = new YoutubePickerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.youtube_search_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no activity the views are left unbound and nothing is fetched, so no other method
        // here may run before a later successful call.
        if (getActivity() == null){
            return;
        }

        bindViews();
        loadTopVideos();
    }

    /**
     * Must run before loadTopVideos and search, because both use titleView, and search uses
     * adapter, without null checks.
     */
    private void bindViews() {
        searchField = (EditText) getView().findViewById(R.id.et_actionbar_search_text);
        titleView = (TextView) getView().findViewById(R.id.tv_results_title);
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_search);

        final ListView listView = (ListView) getView().findViewById(R.id.lv_search_results);
        adapter = new YoutubeSearchAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The empty view shows whenever the adapter has no rows, for example after a search has
        // cleared it and before results arrive.
        listView.setEmptyView(getView().findViewById(android.R.id.empty));

        final ActionBar topActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);
        topActionBar.setDisplayOptions(1);
        ActionItem backAction = new ActionItem("Back").setTitleResId(R.string.youtube).setListener(new ActionBarBackListener(this));
        topActionBar.setBackAction(backAction);

        // Both input listeners receive this fragment so they can call back into it.
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchField.addTextChangedListener(new YoutubeSearchTextWatcher(this));
    }

    final void loadTopVideos() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The title is set before the request, so it reads "top videos" while the progress bar
        // spins.
        titleView.setText(getString(R.string.top_videos));
        YoutubeClient.fetchPopularVideos(this);
    }

    /**
     * A null or empty query is ignored: no progress bar, no clearing, no request.
     */
    void search(String param) {
        if (!TextUtils.isEmpty(param)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // The list is cleared before the request. Because onResults ignores empty lists, a
            // search with no hits leaves the list empty rather than showing the previous rows.
            adapter.clearVideos();
            titleView.setText(getString(R.string.dialog_search_results));
            // The keyboard is hidden so the results list can be seen.
            AppUtils.hideKeyboard(searchField);
            YoutubeClient.searchVideos(param, this);
        }
    }

    /***************************************************
     *
     * Youtube operations
     *
     ***************************************************/

    @Override
    public void onResults(List<YoutubeVideo> videos) {
        // The progress bar is hidden on every answer, including an empty one, so a failed fetch
        // does not leave it spinning.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Null or empty results are not applied, so after a failed popular-videos fetch the list
        // stays as it was.
        if (adapter != null && videos != null && !videos.isEmpty()) {
            adapter.setVideos(videos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current video list, which setVideos and clearVideos
        // replace.
        openVideoResult(adapter.getVideo(position).getVideoUrl());
    }

    /**
     * Return the video item that was clicked to the calling activity
     *
     * @param url video of the clicked item
     */
    private void openVideoResult(final String url) {
        // An empty URL sets no result, but the activity still finishes, so the caller receives no
        // video URL.
        if (!TextUtils.isEmpty(url)) {
            final Intent result = new Intent();
            result.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_YOUTUBE_VIDEO_URL", url);
            getActivity().setResult(Activity.RESULT_OK, result);
        }
        // The activity finishes on every tap, whether or not a URL was returned.
        getActivity().finish();
    }
}
