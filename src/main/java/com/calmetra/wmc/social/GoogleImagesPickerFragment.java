package com.calmetra.wmc.social;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;
import java.util.List;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Fragment to handle the google images search and the selection and sharing of the found images.
 */
public class GoogleImagesPickerFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GoogleImagesResultListener {

    public static GoogleImagesPickerFragment newInstance(Intent i) {
        GoogleImagesPickerFragment fragment = new GoogleImagesPickerFragment();
        fragment.setArguments(i);
        return fragment;
    }

    private GridView gridView;  // Main grid view

    // Search UI variables
    EditText searchText;
    ProgressBar progressBar;

    GoogleImagesAdapter adapter;

    // Search variables
    GoogleImagesController searchController;

    public GoogleImagesPickerFragment() {
        // TAG is also used for logging by the listener classes that receive this fragment.
        TAG = "GoogleImagesPickerFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On this early return searchController and adapter stay null. The click handlers,
        // getSelectedImages and the listeners all check for that.
        if (this.getActivity() == null || this.getView() == null) {
            return;
        }

        // Creates the google images controller to handle the service
        searchController = new GoogleImagesController();

        // Verify if there is any pending search
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            ArrayList<GoogleImage> currentSearch = savedInstanceState.getParcelableArrayList("parcel_current_search");
            if (currentSearch != null) {
                searchController.setResults(currentSearch);
            }
            String currentSearchTitle = savedInstanceState.getString("parcel_current_search_title");
            // A missing or empty saved title falls back to the default search title.
            if (!TextUtils.isEmpty(currentSearchTitle)) {
                searchController.setNextPageTitle(currentSearchTitle);
            } else {
                searchController.setNextPageTitle(getString(R.string.google_custom_search));
            }

        } else {
            // Set next call title
            searchController.setNextPageTitle(getString(R.string.google_custom_search));
        }

        // Setup the views
        setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save state when there's a pending search
        if (searchController != null) {
            // The results are saved only when present, which is why the restore path checks for
            // null.
            if (searchController.getResults() != null) {

                ReportManagerAPI.debug(TAG, "save current search to bundle");
                outState.putParcelableArrayList("parcel_current_search", searchController.getResults());
            }
            if (!TextUtils.isEmpty(searchController.getNextPageTitle())) {

                ReportManagerAPI.debug(TAG, "save current search title to bundle");
                outState.putString("parcel_current_search_title", searchController.getNextPageTitle());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.google_images_fragment, container, false);
    }

    /**
     * Initialize the views on the Fragment
     */
    private void setupViews() {
        searchText = (EditText) getView().findViewById(R.id.et_actionbar_search_text);
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_search);

        adapter = new GoogleImagesAdapter(this);
        // getResults must be non-null here, because setImages copies it with addAll.
        adapter.setImages(searchController.getResults());

        TextView emptyText = (TextView) getView().findViewById(android.R.id.empty);
        if (emptyText != null) {
            emptyText.setText(getString(R.string.please_insert_search_term));
        }

        gridView = (GridView) getView().findViewById(R.id.lv_search_results);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // The empty view shows while the adapter is empty. Its text is switched between the
        // prompt, blank while loading, and "no results".
        gridView.setEmptyView(emptyText);
        gridView.setAdapter(adapter);

        // Setup number of images columns
        updateGridColumns(getResources().getConfiguration());

        ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);
        // updateActionBar looks the bar up itself, and it needs the adapter assigned above.
        updateActionBar();

        actionBar.setBackAction(new ActionItem("Back")
                .setTitleResId(R.string.web_search_google_images)
                .setListener(new BackActionListener(this)));

        // Configure Right Actions
        actionBar.newRightActionsBuilder()
                .addAction(createShareAction())
                .dispatch();
        searchText.setOnEditorActionListener(new GoogleImagesSearchEditorActionListener(this));
        searchText.addTextChangedListener(new SearchTextWatcher(this));

    }

    /**
     * Utility to create the {@link ActionItem} for the Share option on the {@link ActionBar}
     *
     * @return An {@link ActionItem} with the corresponding parameters
     */
    private ActionItem createShareAction() {
        return new ActionItem("Share")
                .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarAudioDoneButton))
                .setListener(new ShareActionListener(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Setup number of images columns
        updateGridColumns(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 34 must match the request code used in onItemClick. An OK result from the pager is
            // passed through unchanged as this activity's result and the picker closes. Any other
            // result leaves it open.
            case 34: {
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                break;
            }
        }
    }

    /**
     * Handle search result for the given list
     *
     * @param success <b>true</b> when there is results, otherwise <b>false</b>
     * @param list    the different images found
     */
    @Override
    public void onSearchResult(boolean success, List<GoogleImage> list) {
        // The callback can arrive after the fragment is detached, and possibly off the UI thread.
        // Late results are dropped, and the UI work is posted to the UI thread.
        if (this.getActivity() == null || this.getView() == null || !this.isAdded()) {
            return;
        }

        // Send action to the UI thread
        this.getActivity().runOnUiThread(new SearchResultUpdater(this, list, success));
    }

    /**
     * Listener called when an element on the list of images is clicked
     *
     * @param adapterView the AdapterView where the click happened
     * @param view        the view within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param position    the position of the view in the adapter
     * @param id          the row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (searchController == null) {
            ReportManagerAPI.error(TAG, "invalid controller, impossible to handle image click");
            return;
        }
        if (adapter == null) {
            ReportManagerAPI.error(TAG, "invalid adapter, impossible to handle image click");
            return;
        }
        ArrayList<GoogleImage> currentSearch = searchController.getResults();
        if (currentSearch == null) {
            ReportManagerAPI.error(TAG, "invalid current search list, impossible to handle image click");
            return;
        }

        // The position indexes the controller's results, which match the adapter's order because
        // setImages copied that list.
        GoogleImage image = currentSearch.get(position);
        // Once any image is selected, a tap toggles selection. Otherwise it opens the pager at
        // this position.
        if (adapter.hasSelectedImages() && image != null) {
            boolean newSelectionValue = !image.isSelected();
            ReportManagerAPI.debug(TAG, "set item selected: " + newSelectionValue);

            // The limit of 6 applies only when selecting. Deselecting is always allowed. The same
            // 6 appears in showMaxImagesDialog and ShareActionListener.
            if (newSelectionValue && getSelectedImages().size() >= 6) {
                ReportManagerAPI.warn(TAG, "selected number of images is higher than limit");
                showMaxImagesDialog();
            } else {
                image.setSelected(newSelectionValue);
                adapter.notifyDataSetChanged();
                updateActionBar();
            }
        } else {
            // Find the page where the current element will be placed
            ReportManagerAPI.debug(TAG, "request open google images pager in position: " + position);
            Intent intent =
                    IntentCreator.GoogleImageIntents.createGoogleImagesPagerIntent(this.getActivity(),
                            currentSearch, position);
            startActivityForResult(intent, 34);
        }
    }

    /**
     * Listener called when an element on the list of images is long clicked
     *
     * @param adapterView the adapter view where the click happened
     * @param view        the view within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param position    the position of the view in the adapter
     * @param id          the row id of the item that was clicked
     * @return <b>true</b> if the callback consumed the long click, <b>false</b> otherwise
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (searchController == null) {
            ReportManagerAPI.error(TAG, "invalid controller, impossible to select item");
            return true;
        }
        if (adapter == null) {
            ReportManagerAPI.error(TAG, "invalid adapter, impossible to select item");
            return true;
        }
        ArrayList<GoogleImage> currentSearch = searchController.getResults();
        if (currentSearch == null) {
            ReportManagerAPI.error(TAG, "invalid current search list, impossible to select item");
            return true;
        }
        // A long press only ever selects. On an already selected image it returns false, so the
        // press is not consumed.
        GoogleImage image = currentSearch.get(position);
        if (image == null) {
            ReportManagerAPI.error(TAG, "invalid current search list, impossible to select item");
            return true;
        }

        if (!image.isSelected()) {

            // With 6 already selected, the dialog is shown and nothing changes.
            if (getSelectedImages().size() >= 6) {
                ReportManagerAPI.warn(TAG, "selected number of images is higher than limit");
                showMaxImagesDialog();
                return true;
            }

            image.setSelected(true);
            adapter.notifyDataSetChanged();
            updateActionBar();
            return true;
        }

        return false;
    }

    /**
     * Sets the number of columns of the list of images according to the current orientation
     */
    private void updateGridColumns(Configuration config) {
        if (gridView == null || config == null || getActivity() == null) {
            return;
        }

        // Column counts come from resources. This is re-run from onConfigurationChanged, since the
        // fragment may handle rotation without being recreated.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(getResources().getInteger(R.integer.chat_ft_google_images_listview_num_columns_landscape));
        } else {
            gridView.setNumColumns(getResources().getInteger(R.integer.chat_ft_google_images_listview_num_columns_portrait));
        }
    }

    /**
     * Updates the {@link ActionBar} layout ands options according to the selected mode
     */
    private void updateActionBar() {
        if (getView() == null || !isAdded()) {
            return;
        }
        ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar_top);
        if (actionBar != null) {
            // Called after every selection change, so the bar's options follow whether any image
            // is selected.
            actionBar.setDisplayOptions(adapter.hasSelectedImages() ? 33 : 1);
        }
    }

    /**
     * Method used to retrieve all the selected items in the adapter
     *
     * @return All the currently selected {@link GoogleImage}
     */
    final ArrayList<GoogleImage> getSelectedImages() {
        // This method never returns null. It returns an empty list when the controller, adapter or
        // results are missing. It reads the controller's results, not the adapter's copy.
        ArrayList<GoogleImage> selectedFiles = new ArrayList<>();

        if (searchController == null) {
            ReportManagerAPI.error(TAG, "invalid controller, impossible to select item");
            return selectedFiles;
        }
        if (adapter == null) {
            ReportManagerAPI.error(TAG, "invalid adapter, impossible to select item");
            return selectedFiles;
        }
        ArrayList<GoogleImage> currentSearch = searchController.getResults();
        if (currentSearch == null) {
            ReportManagerAPI.error(TAG, "invalid current search list, impossible to select item");
            return selectedFiles;
        }

        for (GoogleImage image : currentSearch) {
            if (image.isSelected()) {
                selectedFiles.add(image);
            }
        }
        return selectedFiles;
    }

    /**
     * The argument 6 is the same selection limit enforced in the click handlers.
     */
    final void showMaxImagesDialog() {
        DialogManager.enqueue(
                new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                        .setInputText("Max number reached")
                        .setSubtitle(this.getActivity().getString(R.string.dialog_info))
                        .setPositiveButton(this.getActivity().getString(R.string.chat_file_transfer_max_num_files,
                                Integer.valueOf(6)))
                        .addButton(this.getActivity().getString(R.string.dialog_ok),
                                DialogButton.ButtonType.BUTTON_POSITIVE,
                                new MaxImagesDialogListener(this))
                        .build()
        );
    }
}
