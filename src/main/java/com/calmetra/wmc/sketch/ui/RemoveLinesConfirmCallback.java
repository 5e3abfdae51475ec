package com.calmetra.wmc.sketch.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Class that listen the confirm remove lines events
 *
 */
class RemoveLinesConfirmCallback implements DialogAction
{
	final RemoveAllLinesClickListener parent;

	/**
	 * Constructor
	 *
	 * @param parent Listener holding the sketch fragment
     */
	RemoveLinesConfirmCallback(RemoveAllLinesClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog)
	{
		// Components are unlocked before the layer and drawing data are cleared. The dialog is
		// removed last.
		parent.sketchFragment.sketchComponents.setLocked(false);
		parent.sketchFragment.layerController.getDrawArea().clear();
		parent.sketchFragment.sketchComponents.resetDraw();
		DialogManager.removeDialog(dialog);
	}
}
