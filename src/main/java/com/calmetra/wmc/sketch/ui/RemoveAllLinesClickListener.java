/*
 * Shows a confirmation dialog before all sketch lines are removed. The dialog's cancel and remove
 * buttons get callbacks that hold this listener, and they reach the sketch fragment through its
 * field.
 */
package com.calmetra.wmc.sketch.ui;

import android.view.View;

import com.singtel.wavee.release.R;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Class that listen the remove all lines clicks
 *
 */
class RemoveAllLinesClickListener implements View.OnClickListener
{
	final SketchFragment sketchFragment;

	/**
	 * Constructor
	 *
	 * @param sketchFragment the sketch fragment
     */
	RemoveAllLinesClickListener(SketchFragment sketchFragment)
	{
		this.sketchFragment = sketchFragment;
	}

	@Override
	public void onClick(View v)
	{
		// Queues a low-priority button dialog rather than showing it at once. Cancel only removes
		// the dialog. Remove unlocks the components, clears the draw area and resets the drawing.
		DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
				.setInputText("share_sketch")
				.setTitle(sketchFragment.getString(R.string.sketch_remove_all_lines))
				.setPositiveButton(sketchFragment.getString(R.string.sketch_want_to_remove))
				.addButton(sketchFragment.getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE,
						new RemoveLinesCancelCallback(this))
				.addButton(sketchFragment.getString(R.string.dialog_remove), DialogButton.ButtonType.BUTTON_POSITIVE,
						new RemoveLinesConfirmCallback(this))
				.build());
	}
}
