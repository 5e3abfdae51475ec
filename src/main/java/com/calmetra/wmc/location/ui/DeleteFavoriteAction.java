/*
 * A dialog list item that dismisses its dialog and then asks the presenter to remove the place at
 * the index captured when the dialog was built.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class DeleteFavoriteAction implements DialogAction {
    final int position;
    final LocationMapPresenter presenter;

    DeleteFavoriteAction(LocationMapPresenter controller, int position) {
        this.presenter = controller;
        this.position = position;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        this.presenter.removePlace(this.position);
    }
}
