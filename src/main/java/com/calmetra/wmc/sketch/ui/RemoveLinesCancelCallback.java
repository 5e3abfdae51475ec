package com.calmetra.wmc.sketch.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Class that listen the cancel remove lines event
 *
 */
class RemoveLinesCancelCallback implements DialogAction
{
	final RemoveAllLinesClickListener parent;

	/**
	 * Constructor
	 *
	 * @param parent Listener holding the sketch fragment
     */
	RemoveLinesCancelCallback(RemoveAllLinesClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog)
	{
		// Cancel only closes this dialog and leaves the sketch untouched.
		DialogManager.removeDialog(dialog);
	}
}
