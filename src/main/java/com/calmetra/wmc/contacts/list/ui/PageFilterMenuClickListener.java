/*
 * Opens a low priority submenu dialog that lists the pager's pages so the user can switch between
 * them. Each entry gets the dialog action the fragment supplies for its page type. The current
 * page is instead added as a state row with the fragment's active action. Dismissing the menu runs
 * a PageMenuDismissCallback.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import obfuscated.CustomDialogAdapter;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * OnClickListener for the page filter menu
 */
class PageFilterMenuClickListener implements View.OnClickListener {

    final ContactsListPagerFragment fragment;
    final TextView pageLabelView;

    /**
     * @param parent Owning instance
     * @param label Current page label view
     */
    PageFilterMenuClickListener(ContactsListPagerFragment parent, TextView label) {
        fragment = parent;
        pageLabelView = label;
    }

    @Override
    public void onClick(View view) {
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_SUBMENU,
               DialogOptions.Priority.PRIORITY_LOW).setInputText("Contact spinner").setFullscreen(false)
               .setListHeight(3).setCancelable(true).setWrapContent(true).setMaxLinesAndEllipsize(1,
               TextUtils.TruncateAt.END);
        // Holds the label view's position on screen; its x coordinate, when positive, is set as
        // the dialog's minimum height.
        int[] tvLocation = new int[2];
        pageLabelView.getLocationOnScreen(tvLocation);
        ContactPages.Page currentPage = fragment.getCurrentPage();
        if (tvLocation[0] > 0) {
            builder.setMinHeight(tvLocation[0]);
        }
        for (ContactPages.Page page : fragment.mPages) {
            // Pages are compared by enum ordinal, so only an entry of the same type as the current
            // page is marked.
            if (currentPage.type.ordinal() == page.type.ordinal()) {
                builder.addItem(page.label, 0, fragment.getActiveDialogAction(),
                       CustomDialogAdapter.RowType.ROW_STATE, false);
            } else {
                builder.addItem(page.label, fragment.getDialogAction(page.type));
            }
        }
        builder.setSecondaryAction(new PageMenuDismissCallback(this));
        DialogManager.enqueue(builder.build());
    }
}
