package com.calmetra.wmc.components.actionbar;

import android.view.View;

import obfuscated.DialogManager;
import obfuscated.DialogOptions;

class ActionBarLocationClickListener implements View.OnClickListener {

    final ActionBar bar;
    final View view;
    final DialogOptions.Builder callback;

    ActionBarLocationClickListener(ActionBar actionBar, View imageView, DialogOptions.Builder dialogOptionsBuilder) {
        bar = actionBar;
        view = imageView;
        callback = dialogOptionsBuilder;
    }

    @Override
    public void onClick(View v) {
        //Get the location on screen
        int xy[] = new int[2];
        // Fills xy with screen coordinates in pixels: x at index 0, y at index 1.
        view.getLocationOnScreen(xy);

        //Set the value from the x position and enqueue the dialog
        callback.setMinHeight(xy[0]);
        // The same builder is reused on each click, so each build carries the latest value.
        DialogManager.enqueue(callback.build());
    }
}
