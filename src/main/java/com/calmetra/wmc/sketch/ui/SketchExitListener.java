/*
 * Back action of the sketch action bar. It finishes the controller's activity with RESULT_CANCELED
 * and an empty intent, so the caller gets no sketch back.
 */
package com.calmetra.wmc.sketch.ui;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.wmc.components.actionbar.ActionItem;

class SketchExitListener implements ActionItem.OnActionListener {
    final SketchToolsController controller;

    SketchExitListener(SketchToolsController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent();
        controller.context.setResult(Activity.RESULT_CANCELED, intent);
        controller.context.finish();
    }
}
