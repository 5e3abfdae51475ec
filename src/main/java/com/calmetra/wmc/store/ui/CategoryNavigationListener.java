package com.calmetra.wmc.store.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.List;

import obfuscated.BasePackage;

/**
 * Listener called when a category is selected
 */
class CategoryNavigationListener implements ActionBar.ItemSelectedListener
{

    final StoreFragment fragment;

    final List<Integer> categoryIds;

    final ActionBar actionBar;

    CategoryNavigationListener(StoreFragment fragment, List<Integer> ids, ActionBar bar)
    {
        this.fragment = fragment;
        categoryIds = ids;
        actionBar = bar;
    }

    @Override
    public void onItemSelected(int position)
    {
        // Get the selected id
        int selected = categoryIds.get(position);
        // Create a new list for the states
        List<BasePackage.PackageState> states = new ArrayList<>();
        // Check if the filter is "my purchases"
        if (selected == -2)
        {
            states.add(BasePackage.PackageState.INSTALLED);
            states.add(BasePackage.PackageState.INSTALLING);
            states.add(BasePackage.PackageState.UPDATING);
        }
        // For any selection other than "my purchases", an empty states list removes the state
        // restriction.
        fragment.filter.setStates(states);
        // Create a new list for the types
        List<BasePackage.PackageType> types = new ArrayList<>();
        // Set them according to the selected item
        // -1 means all categories and -2 means my purchases
        if (selected != -1 && selected != -2)
            types.add(BasePackage.PackageType.values()[selected]);
        fragment.filter.setTypes(types);
        actionBar.setSubtitle(fragment.getNavigationSubtitle());
        // Update the restore button and the list
        fragment.refreshRestoreButton();
        fragment.refreshList();
        // Disable refresh indicator to prevent conflicts
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) fragment.getView()
            .findViewById(R.id.srl_package_list);
        // A swipe refresh that is still showing would otherwise stay on screen over the newly
        // filtered list.
        refreshLayout.setRefreshing(false);
    }
}
