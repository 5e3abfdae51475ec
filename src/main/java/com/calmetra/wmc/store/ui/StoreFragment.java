package com.calmetra.wmc.store.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.components.CirclePageIndicator;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.store.PackageFilter;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.LinkedList;
import java.util.List;

import obfuscated.BasePackage;
import obfuscated.CompletionListener;
import obfuscated.LoadStateListener;
import obfuscated.MessageListener;
import obfuscated.PackageStateListener;
import obfuscated.ReadyListener;
import obfuscated.ResultListener;

/**
 * Shows the list of all available store packages.<br>
 * <br>
 * The data is fetched using {@link StoreManager}.
 */
public class StoreFragment
    extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener,
    TextWatcher,
    View.OnClickListener,
    CompletionListener,
    ReadyListener,
    LoadStateListener,
    PackageStateListener,
    MessageListener,
    ResultListener
{

    /**
     * Shared with the listeners in this package: CategoryNavigationListener replaces its states
     * and types, and the search replaces its criteria.
     */
    PackageFilter filter;

    /**
     * Assigned only in setupViews, so methods that use it assume the view has already been set up.
     */
    StoreAdapter listAdapter;

    private FeaturedPagerAdapter featuredAdapter;

    /**
     * Stays true across onPause, so refreshActionBar in onResume reopens the search bar instead of
     * the normal action bar.
     */
    private boolean searchActive = false;

    /**
     * Constructor.
     */
    public StoreFragment()
    {
        super();
        TAG = "StoreFragment";
        // Bundled packages are left out by default. A restored instance replaces this filter with
        // the saved one.
        filter = new PackageFilter().setIncludeBundled(false);
    }

    /**
     * Creates a new store fragment
     */
    public static StoreFragment newInstance(Intent intent)
    {
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Return the view
        return inflater.inflate(R.layout.inappstore_list_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Restore the saved state before setupViews, because the action bar it builds depends on
        // searchActive and the filter.
        if (savedInstanceState != null)
        {
            // Restore previous values
            ReportManagerAPI.debug(TAG, "Restoring a previous instance");
            // These keys must match the ones written in onSaveInstanceState.
            searchActive = savedInstanceState.getBoolean("IS_SEARCH_ENABLED");
            filter = savedInstanceState.getParcelable("FILTER");
        }

        setupViews();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Register to get store updates
        StoreManager.getInstance().addListener((PackageStateListener) this);
        StoreManager.getInstance().addListener((ReadyListener) this);
        // Register to receive messages
        StoreManager.getInstance().addListener((MessageListener) this);
        // Register to get notified when restore purchases is completed so we can refresh the list
        StoreManager.getInstance().addListener((CompletionListener) this);
        // Check if still running the restore purchases call
        if (StoreManager.getInstance().isEnabled())
            StoreManager.getInstance().addListener((ResultListener) this);
        // Update store list
        StoreManager.getInstance().isAvailable();
        // Refresh
        refreshActionBar();
        refreshRestoreButton();
        // If the list is empty while the refresh above is still loading, this shows the progress
        // bar instead of the "no results" text.
        refreshList();
    }


    @Override
    public void onPause()
    {
        // Unregister from updates
        StoreManager.getInstance().removeListener((PackageStateListener) this);
        StoreManager.getInstance().removeListener((ReadyListener) this);
        // Unregister from the result
        StoreManager.getInstance().removeListener((ResultListener) this);
        // Unregister from the message
        StoreManager.getInstance().removeListener((MessageListener) this);
        // Unregister from completion
        StoreManager.getInstance().removeListener((CompletionListener) this);
        // Unregister from the restore load state
        StoreManager.getInstance().removeListener((LoadStateListener) this);
        // Only the keyboard is hidden here. searchActive stays set so the search bar comes back on
        // resume.
        if (searchActive)
            hideSearchBar();
        // Stop updating progress values on visible items
        listAdapter.pauseVisibleItems();
        // Call super
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Read back in onActivityCreated under the same keys.
        outState.putBoolean("IS_SEARCH_ENABLED", searchActive);
        outState.putParcelable("FILTER", filter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Update the featured section visibility for the new orientation
        if (getView() != null)
            getView().findViewById(R.id.fl_featured).setVisibility(isFeaturedVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleKeyUp(int keyCode)
    {
        // Back is consumed while searching, so it closes the search instead of leaving the screen.
        boolean result = true;
        // Check if the back key was released
        if (keyCode == KeyEvent.KEYCODE_BACK && searchActive)
        {
            closeSearch();
        }
        else
            result = super.handleKeyUp(keyCode);
        return result;
    }

    /**
     * Setup the views.
     */
    private void setupViews()
    {
        // Do not update views if fragment is not added to activity
        if (this.isAdded()
            && !getActivity().isFinishing()
            && getView() != null)
        {
            // Setup the featured list
            featuredAdapter = new FeaturedPagerAdapter(getActivity());
            featuredAdapter.setListener(new FeaturedClickHandler(this));
            ViewPager featuredPager = (ViewPager) getView().findViewById(R.id.vp_featured);
            featuredPager.setAdapter(featuredAdapter);
            // Set on the carousel indicator
            ((CirclePageIndicator) getView().findViewById(R.id.cpi_featured))
                .setViewPager(featuredPager);

            // Setup the restore purchases button
            TextView topButton = (TextView) getView().findViewById(R.id.tv_top_button);
            topButton.setSelected(true);
            topButton.setOnClickListener(new RestorePurchasesClickListener(this));

            // Setup swipe refresh to update the current packages
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_package_list);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(BaseActivity.getThemeAttributeResourceId(
                R.attr.storeSwipeRefreshLayoutColor));

            // Setup the adapter to use in the list
            ListView list = (ListView) getView().findViewById(R.id.lv_inappstore_list);
            listAdapter = new StoreAdapter(this, list);
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(new StoreItemClickListener(this));

            // Update views
            refreshActionBar();
        }
    }

    /**
     * Refresh list view.
     */
    final void refreshList()
    {
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_package_list);
        View pBar = getView().findViewById(R.id.pb_loading);
        TextView noItems = (TextView) getView().findViewById(R.id.tv_no_items);
        View featuredLayout = getView().findViewById(R.id.fl_featured);
        // Update featured list
        PackageFilter featuredFilter = new PackageFilter(filter).setFeatured(true);
        List<BasePackage> featured = StoreManager.getInstance().findPackages(featuredFilter);
        // Set the items before isFeaturedVisible runs, because that check reads the adapter's item
        // count.
        featuredAdapter.setItems(featured);
        featuredLayout.setVisibility(isFeaturedVisible() ? View.VISIBLE : View.GONE);
        // Update packages list
        List<BasePackage> packages = StoreManager.getInstance().findPackages(filter);
        listAdapter.setItems(packages);
        // Three outcomes: any items shows the list; no items while loading shows only the progress
        // bar; no items when idle shows "no results".
        if (!packages.isEmpty())
        {
            pBar.setVisibility(View.GONE);
            noItems.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        // Manage progress bar or no results visibility
        else if (StoreManager.getInstance().isLoaded())
        {
            pBar.setVisibility(View.VISIBLE);
            noItems.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }
        else
        {
            pBar.setVisibility(View.GONE);
            noItems.setVisibility(View.VISIBLE);
            noItems.setText(R.string.no_results_found);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Check if the featured section must be visible. Should not be visible in landscape orientation,
     * when the search is active or when the my purchases filter is being applied.
     */
    private boolean isFeaturedVisible()
    {
        // The section is shown only in portrait-like orientations, outside search and "my
        // purchases", and only when there are featured items.
        boolean featuredVisible = getActivity().getResources().getConfiguration().orientation
                                  != Configuration.ORIENTATION_LANDSCAPE;
        return !searchActive
               && !isMyPurchasesFilter()
               && featuredAdapter.getCount() > 0
               && featuredVisible;
    }

    /**
     * Update the restore button according to the current state.
     */
    final void refreshRestoreButton()
    {
        // Do not update views if fragment is not added to activity
        if (!isAdded()
            || getActivity().isFinishing()
            || getView() == null)
            return;

        TextView restore = (TextView) getView().findViewById(R.id.tv_top_button);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_package_list);
        boolean show = false;
        // Show the button according to the view
        if (!searchActive)
            show = isMyPurchasesFilter();
        // Show or hide the button
        restore.setVisibility(show ? View.VISIBLE : View.GONE);
        // If the call is being made, disable user interaction
        if (StoreManager.getInstance().isEnabled())
        {
            // Disable the refresh while restoring
            refreshLayout.setEnabled(false);
            if (show)
            {
                restore.setEnabled(false);
                restore.setText(R.string.store_restoring);
            }
        }
        // Check if the store is still loading
        else if (StoreManager.getInstance().isLoaded())
        {
            // Allow refreshing
            refreshLayout.setEnabled(true);
            if (show)
            {
                restore.setEnabled(false);
                restore.setText(R.string.store_restore_my_purchases);
            }
        }
        else
        {
            // Update the refreshing state
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            if (show)
            {
                restore.setEnabled(true);
                restore.setText(R.string.store_restore_my_purchases);
            }
        }
    }

    /**
     * Method that causes the given {@link ActionBar} to take the state according to the current
     * fragment state.
     */
    final void refreshActionBar()
    {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        // Set action bar state according to the state of the fragment being displayed
        if (!searchActive)
        {
            // On a tablet inside TabNavActivity no back action is set. Elsewhere the back action
            // finishes the activity.
            if (DeviceUtils.isTabletDevice()
                && (getActivity() instanceof TabNavActivity))
            {
                actionBar.setDisplayOptions(34);
            }
            else
            {
                actionBar.setDisplayOptions(35);
                // Set the back listener
                actionBar.setBackAction(createBackAction());
            }
            // Set the initial state
            actionBar.setTitle(R.string.store_title);
            // Set the related right actions
            actionBar.newRightActionsBuilder().addAction(createSearchAction()).dispatch();
            // Set navigation options
            setupNavigationSpinner();
        }
        else showSearchBar();
    }

    /**
     * Create the back action.
     *
     * @return the back action
     */
    private ActionItem createBackAction()
    {
        return new ActionItem("Back")
            .setListener(new BackActionListener(this));
    }

    /**
     * Create the search action.
     *
     * @return the search action
     */
    private ActionItem createSearchAction()
    {
        return new ActionItem("Search")
            .setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarSearchIconTop))
            .setTitleResId(R.string.search_term)
            .setListener(new SearchActionListener(this));
    }

    /**
     * Show the search bar in action bar.
     */
    final void showSearchBar()
    {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setDisplayOptions(64);
        actionBar.setCustomView(R.layout.searchview);
        actionBar.setDisplayShowCustomEnabled(true);
        // Set before the rest of the setup, so later refreshes see the search state even if a step
        // below fails.
        searchActive = true;
        // Additional configuration is done here because it needs the view instantiated.
        EditText searchText = (EditText) actionBar.getCustomView().findViewById(R.id.et_actionbar_search_text);
        // Restore previous search criteria (useful on orientation change)
        if (!TextUtils.isEmpty(filter.getCriteria()))
            searchText.setText(filter.getCriteria());
        searchText.addTextChangedListener(this);
        // Close the search when the close button is clicked
        actionBar.getCustomView().findViewById(R.id.iv_actionbar_search_close)
            .setOnClickListener(this);
        // Hide the featured packages if present
        getView().findViewById(R.id.fl_featured).setVisibility(View.GONE);
        // Show the keyboard automatically and the text field will take focus
        AppUtils.showKeyboard(searchText);
    }

    /**
     * Setup navigation spinner according to the available package types.
     */
    private void setupNavigationSpinner()
    {
        // ids and titles are parallel lists: the spinner position picks the title, and
        // CategoryNavigationListener uses the same position to read the id.
        List<Integer> ids = new LinkedList<>();
        List<String> titles = new LinkedList<>();
        // Add my purchases option
        ids.add(-2);
        titles.add(getString(R.string.store_my_purchases));
        // Add all categories option
        ids.add(-1);
        titles.add(getString(R.string.store_all_categories));
        // For each type, add an option
        List<BasePackage> packages = StoreManager.getInstance().findPackages((PackageFilter) null);
        // One entry per distinct type, in order of first appearance. For example, package types A,
        // B, A give ids [-2, -1, ordinal(A), ordinal(B)].
        for (BasePackage basePackage : packages)
        {
            BasePackage.PackageType type = basePackage.getType();
            if (!ids.contains(type.ordinal()))
            {
                ids.add(type.ordinal());
                titles.add(getString(StoreUtils.getTypeTitleRes(basePackage.getType())));
            }
        }
        // Set the navigation options
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
            R.layout.store_list_spinner_item,
            R.id.tv_text,
            titles);
        // Show the currently applied filter as subtitle
        actionBar.setSubtitle(getNavigationSubtitle());
        actionBar.setNavigationMode(1);
        actionBar.showListDialog(adapter, new CategoryNavigationListener(this, ids, actionBar));
    }

    /**
     * Gets the title resource to be applied to the subtitle of the navigation spinner.
     *
     * @return the text resource to apply to the navigation subtitle
     */
    final int getNavigationSubtitle()
    {
        // Only the first type is shown. CategoryNavigationListener never sets more than one.
        return isMyPurchasesFilter() ? R.string.store_my_purchases :
               (filter.getTypes().isEmpty()
                ? R.string.store_all_categories
                : StoreUtils.getTypeTitleRes(filter.getTypes().get(0)));
    }

    /**
     * Check whether the my purchases filter is active or not
     *
     * @return true if the my purchases filter is active. Otherwise returns false
     */
    private boolean isMyPurchasesFilter()
    {
        // Only INSTALLED is checked, although the "my purchases" selection also adds INSTALLING
        // and UPDATING.
        return filter.getStates().contains(BasePackage.PackageState.INSTALLED);
    }

    /**
     * Hides the keyboard shown for the search bar.
     */
    private void hideSearchBar()
    {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        View customView = actionBar.getCustomView();
        // Hide the keyboard
        AppUtils.hideKeyboard(customView);
    }

    // Implementation of the TextWatcher interface. Called when the search view text is changed.
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        return;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        return;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Only apply the query while the custom search view is shown
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        // The text is applied only while the custom search view is shown.
        if (actionBar.isCustomViewShown())
        {
            filter.setCriteria(s.toString());
            refreshList();
        }
    }

    @Override
    public void onClick(View v)
    {
        closeSearch();
    }

    /**
     * Closes the search. Updates the action bar and hides the search bar
     */
    private void closeSearch()
    {
        // Clear the search criteria
        filter.setCriteria("");
        searchActive = false;
        if (getActivity() != null)
        {
            ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
            if (actionBar != null)
                actionBar.setDisplayShowCustomEnabled(false);
        }
        // Update rest of the items
        refreshActionBar();
        refreshRestoreButton();
        refreshList();
        // Hide the keyboard
        hideSearchBar();
    }

    @Override
    public void onFinished()
    {
        // Do not update views if fragment is not added to activity
        if (!this.isAdded()
            || getActivity().isFinishing()
            || getView() == null)
            return;
        // Ensure running on the UI thread
        getActivity().runOnUiThread(new RefreshAllRunnable(this));
    }

    @Override
    public void onCancelled()
    {
        // Do nothing
    }

    @Override
    public void onResult(boolean success)
    {
        // On failure the result listener is removed; on success it stays registered.
        if (!success)
            StoreManager.getInstance().removeListener((ResultListener) this);
        // Do not update views if fragment is not added to activity
        if (!this.isAdded()
            || getActivity().isFinishing()
            || getView() == null)
            return;
        // Ensure running on the UI thread
        getActivity().runOnUiThread(new RefreshListRunnable(this));
    }

    @Override
    public void onSuccess()
    {
        // Do nothing
    }

    @Override
    public void onFailure()
    {
        StoreUtils.showInstallError();
    }

    @Override
    public void onStateChanged(String packageId, BasePackage.PackageState state)
    {
        // Do not update views if fragment is not added to activity
        if (!this.isAdded()
            || getActivity().isFinishing()
            || getView() == null)
            return;
        // Ensure running on the UI thread
        getActivity().runOnUiThread(new ReloadListRunnable(this));
    }

    @Override
    public void onMessage(String message)
    {
        // Do not update views if fragment is not added to activity
        if (!this.isAdded()
            || getActivity().isFinishing()
            || getView() == null)
            return;
        // Ensure running on the UI thread
        getActivity().runOnUiThread(new NotifyListRunnable(this));
    }

    @Override
    public void onComplete()
    {
        // Do not update views if fragment is not added to activity
        if (!this.isAdded()
            || getActivity().isFinishing()
            || getView() == null)
            return;
        // Ensure running on the UI thread
        getActivity().runOnUiThread(new RefreshRestoreRunnable(this));
    }

    @Override
    public void onRefresh()
    {
        // Request a refresh of the packages
        if (!StoreManager.getInstance().isAvailable())
        {
            // No refresh was started, so clear the loading state in the swipe refresh layout
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) getView().findViewById(R.id.srl_package_list);
            // Update the refreshing state
            swipe.setRefreshing(false);
        }
    }
}
