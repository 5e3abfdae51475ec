package com.calmetra.wmc.contacts.list.ui;

import android.text.TextUtils;

import com.calmetra.wmc.components.TextSubmitListener;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Class for listening the search text changes
 */
class SearchTextListener implements TextSubmitListener {

    final ContactsListPagerFragment fragment;

    SearchTextListener(ContactsListPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onText(String text) {
        // Block the pager when searching on tablet
        if (DeviceUtils.isTabletDevice()) {
            // On tablets, paging is blocked while text is non-empty and unblocked when it is
            // cleared; null counts as empty. On phones the block state is left unchanged.
            fragment.blockPageChange(!TextUtils.isEmpty(text));
        }

        fragment.setSearchFilter(text);
    }
}
