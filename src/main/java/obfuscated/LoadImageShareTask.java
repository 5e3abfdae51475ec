/*
 * AsyncTask that loads an image share's large bitmap off the main thread through the fragment's
 * loadLargeBitmap, then shows it in the large holder. While it runs, the fragment's loadImageTask
 * field points at it. The field is set in onPreExecute and cleared only after the result is
 * applied.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.contentshare.ContentShareManager;

/**
 * Loads an image related to the image share in a background thread
 */
class LoadImageShareTask extends AsyncTask<Void, Void, Bitmap> {
	final ContentShareFragment fragment;
	final ImageShareItem imageShare;

	LoadImageShareTask(ContentShareFragment fragment, ImageShareItem imageShare) {
		super();
		this.fragment = fragment;
		this.imageShare = imageShare;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.fragment.loadImageTask = this;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return this.fragment.loadLargeBitmap(this.imageShare);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ReportManagerAPI.debug(this.fragment.TAG, "setLargeHolder. Applying changes. imageShare=" + this.imageShare);
		// The result is applied only if the activity still exists and is not finishing and the
		// fragment has a view. Otherwise the bitmap is dropped and loadImageTask keeps referring
		// to this task.
		if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && this.fragment.getView() != null) {
			View largeHolder = this.fragment.getView().findViewById(R.id.large_holder);
			largeHolder.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) largeHolder.findViewById(R.id.iv_picture);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			ProgressWheel progressWheel = (ProgressWheel) largeHolder.findViewById(R.id.pw_progress);
			// A transfer still in progress gets its wheel set from the manager's current range for
			// this share's id. Any other state hides the wheel.
			if (this.imageShare.getFileTransferInfo().getState() == FileTransferInfo.State.FT_STATE_TRANSFERRING) {
				this.fragment.updateProgressWheel(progressWheel, ContentShareManager.getInstance().getProgressRange(this.imageShare.getCode()));
			} else {
				progressWheel.setVisibility(View.GONE);
			}
			this.fragment.loadImageTask = null;
		}
	}
}
