/*
 * Finishes an edited photo in three steps. onPreExecute shows a fullscreen progress dialog when a
 * filter is applied. For DONE, doInBackground writes the filtered bitmap as a PNG over the file
 * the URI points to, off the UI thread. onPostExecute then hands the URI back as the result or
 * opens the sketch editor, depending on the action.
 */
package com.calmetra.wmc.media.camera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.sketch.controller.PhotoEffects;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.SketchResourcePaths;

public class PhotoSaveTask extends AsyncTask<Void, Void, Boolean> {

	private Fragment fragment;
	private Uri uri;
	private PhotoEffects controller;
	private SketchResourcePaths.EditMode action;

	public PhotoSaveTask(Fragment fragment, Uri uri, PhotoEffects controller, SketchResourcePaths.EditMode action) {
		this.fragment = fragment;
		this.controller = controller;
		this.uri = uri;
		this.action = action;
	}

	@Override
    protected void onPreExecute() {
		ReportManagerAPI.debug("CameraPhotoFragmentSaveTask", "Processing image. Action: "+action);

		// The dialog appears only when a filter is applied, since only that case does work in the
		// background, and only while the fragment is still active.
		if(controller != null && controller.isFilterApplied() && AppUtils.isFragmentActive(fragment)) {
            DialogManager.enqueue((new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                    DialogOptions.Priority.PRIORITY_LOW))
                    .setInputText("Processing image")
                    .setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE)
                    .setNegativeButton(fragment.getString(R.string.processing_image))
                    .setFullscreen(true)
                    .build());
		}

		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		FileOutputStream output = null;
		// Only DONE with a filter applied writes anything; EDIT and unfiltered DONE go straight on
		// to onPostExecute.
		switch (action) {
			case DONE:
				if(controller.isFilterApplied()) { // Save filtered image to path below
					try {
						Bitmap bitmap = controller.captureFilteredBitmap();
						if(bitmap != null) {
							String path = AppUtils.getFilePathFromUri(uri);

							// Save image with filter applied
							File file = new File(path);
							output = new FileOutputStream(file);
							// PNG is lossless, so the quality value 100 has no effect. The bitmap
							// is recycled right after and must not be used again.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
							bitmap.recycle();
						} else {
							ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "CameraPhotoFragmentSaveTask", "Processing image | Unable to apply filter");
						}
					} catch (IOException ioe) {
						ReportManagerAPI.error("CameraPhotoFragmentSaveTask", "Processing image. exception: "+ioe.toString());
					} finally {
						// Also runs after a failed write, so a stream opened on the file is closed
						// in every case.
						AppUtils.closeOutputQuietly(output);
					}
				}

				break;
			default:
				break;
		}
		return null;
	}

	@Override
    protected void onPostExecute(Boolean result) {
		onImageSaved(result);
    }

	protected void onImageSaved(Boolean result) {
		// Navigation is skipped once the task is cancelled or the fragment is no longer active,
		// but the progress dialog below is still cancelled either way.
		if(!isCancelled() && AppUtils.isFragmentActive(fragment)) {
			switch (action) {
				case DONE:
					ReportManagerAPI.debug("CameraPhotoFragmentSaveTask", "Image processed. Finishing activity");
					IntentCreator.MediaIntents.returnPictureResult(fragment, uri);
					break;
				case EDIT:
					IntentCreator.MediaIntents.startSketchEditor(fragment, uri, controller);
					break;
				default:
					break;
			}
		}
        DialogManager.cancelDialog("Processing image");
		super.onPostExecute(result);
	}

}
