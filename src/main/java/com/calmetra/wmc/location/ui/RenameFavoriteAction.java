/*
 * A dialog list item that dismisses its dialog and opens the rename dialog for the place now
 * stored at the captured index of the presenter's places.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class RenameFavoriteAction implements DialogAction {
    final int position;
    final LocationMapPresenter presenter;

    RenameFavoriteAction(LocationMapPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        this.presenter.showRenameDialog(this.presenter.places.get(this.position));
    }
}
