package com.calmetra.wmc.sketch.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Class that listen the close dialog events
 *
 */
class CloseDialogCallback implements DialogAction
{
	final SketchFragment sketchFragment;

	/**
	 * Constructor
	 *
	 * @param sketchFragment the sketch fragment
     */
	CloseDialogCallback(SketchFragment sketchFragment)
	{
		this.sketchFragment = sketchFragment;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog)
	{
		// Closes this dialog without touching the sketch.
		DialogManager.removeDialog(dialog);
	}
}
