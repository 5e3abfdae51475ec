/*
 * Action listener that switches the contacts screen into search. It locks the pager, hides the
 * polling progress, input form and normal contacts action bar, then shows a search action bar
 * holding the fragment's search view and opens the keyboard on its text field.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.view.View;
import android.view.ViewStub;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Class for listening for the click in search action
 */
class SearchActionListener implements ActionItem.OnActionListener {

    final ContactsListPagerFragment fragment;

    SearchActionListener(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.blockPageChange(true);

        // The progress container may be absent, so it is hidden only when found.
        View progress = fragment.getView().findViewById(R.id.ll_polling_progress_container);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        fragment.getInputFormView().setVisibility(View.GONE);
        ((ActionBar) fragment.getActivity()
                .findViewById(R.id.ab_contacts_actionbar)).setVisibility(View.GONE);

        ActionBar searchActionBar;
        ViewStub stub = (ViewStub) fragment.getActivity().
                findViewById(R.id.ab_contact_list_search_actionbar_stub);
        // A ViewStub leaves the view tree once inflated, so only the first search inflates it;
        // later searches find the inflated bar by its own id.
        if (stub != null) {
            View stubView = stub.inflate();
            searchActionBar = (ActionBar) stubView;
        } else {
            searchActionBar = (ActionBar) fragment.getActivity()
                    .findViewById(R.id.ab_contact_list_search_actionbar);
        }

        searchActionBar
                .setDisplayOptions(64);
        searchActionBar.setCustomView(fragment.getSearchView());
        searchActionBar.setVisibility(View.VISIBLE);

        AppUtils.showKeyboard(
                searchActionBar.getCustomView().findViewById(R.id.et_actionbar_search_text));
    }
}
