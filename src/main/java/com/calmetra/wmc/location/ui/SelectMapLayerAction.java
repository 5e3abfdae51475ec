/*
 * A dialog item that dismisses its dialog and sets map type 1 on the map returned by the
 * presenter's view; the view must still be attached.
 */
package com.calmetra.wmc.location.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class SelectMapLayerAction implements DialogAction {
    final LocationMapPresenter presenter;

    SelectMapLayerAction(LocationMapPresenter controller) {
        this.presenter = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        this.presenter.view.getMap().setMapType(1);
    }
}
