package com.calmetra.wmc.sketch.ui;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Class that listen the activity finish events
 *
 */
class FinishActivityCallback implements DialogAction
{
	final SketchFragment sketchFragment;

	/**
	 * Constructor
	 *
	 * @param sketchFragment the sketch fragment
     */
	FinishActivityCallback(SketchFragment sketchFragment)
	{
		this.sketchFragment = sketchFragment;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog)
	{
		// Unlike the other callbacks, this calls dismissAll instead of removeDialog(dialog).
		DialogManager.dismissAll();
		// getActivity() is null once the fragment is detached. In that case only the dialogs are
		// dismissed.
		if (sketchFragment.getActivity() != null)
		{
			sketchFragment.getActivity().finish();
		}
	}
}
