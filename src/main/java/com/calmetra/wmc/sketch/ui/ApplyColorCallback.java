package com.calmetra.wmc.sketch.ui;

import com.singtel.wavee.release.R;

import obfuscated.BitmapLoadTask;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Class that listen the color apply event
 *
 */
class ApplyColorCallback implements DialogAction
{
	final SketchFragment sketchFragment;

	/**
	 * Constructor
	 *
	 * @param sketchFragment the sketch fragment
     */
	ApplyColorCallback(SketchFragment sketchFragment)
	{
		this.sketchFragment = sketchFragment;
	}

	@Override
	public void onAction(android.support.v4.app.DialogFragment dialog)
	{
		// Save the selected color as background
		if (sketchFragment.colorPicker.getSelectedColor() != null)
		{
			// Applies only when a color is selected. Otherwise the dialog just closes.
			sketchFragment.saveColorBackground(sketchFragment.colorPicker.getSelectedColor());
			BitmapLoadTask.startTask(
					new BitmapLoadTask(sketchFragment.getActivity().getString(R.string.loading), sketchFragment.sketchComponents, sketchFragment.previewView, null));
			// Marked modified after the reload task has been started.
			sketchFragment.sketchComponents.setModified(true);
		}
		DialogManager.removeDialog(dialog);
	}
}
