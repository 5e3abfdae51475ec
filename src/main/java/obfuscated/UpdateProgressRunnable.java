/*
 * Runnable that sends a progress range for an image share to the matching ProgressWheel in the
 * fragment. It finds the share through list equality, which for image items compares transfer ids.
 * The wheel is then picked by how many shares are shown and where this one sits.
 */
package obfuscated;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.contentshare.ContentShareManager;

import java.util.List;

/**
 * Runnable to update the ProgressBar after receiving a progress value
 */
class UpdateProgressRunnable implements Runnable {
	final ContentShareFragment fragment;
	final ImageShareItem imageShare;
	final ContentShareManager.Range progressListener;

	UpdateProgressRunnable(ContentShareFragment fragment, ImageShareItem imageShare, ContentShareManager.Range progressListener) {
		this.fragment = fragment;
		this.imageShare = imageShare;
		this.progressListener = progressListener;
	}

	@Override
	public void run() {
		List<ShareAction<?>> shareItens = this.fragment.getContentShares();
		// If the share is no longer listed, the warning below is logged and no wheel changes.
		if (shareItens.contains(this.imageShare)) {
			ProgressWheel progressWheel;
			// When there is one share, the image is shown in the large holder.
			if (shareItens.size() == 1) {
				progressWheel = (ProgressWheel) this.fragment.getView().findViewById(R.id.large_holder).findViewById(R.id.pw_progress);
				this.fragment.updateProgressWheel(progressWheel, this.progressListener);
			} else if (shareItens.size() == 2) {
				ShareAction first;
				ShareAction second;
				// With two shares, the shareable item is treated as first, the same way the
				// preview layout runnable does it. First maps to the large holder and second to
				// the small holder.
				if (((ShareAction) shareItens.get(0)).isShareable()) {
					first = (ShareAction) shareItens.get(0);
					second = (ShareAction) shareItens.get(1);
				} else {
					first = (ShareAction) shareItens.get(1);
					second = (ShareAction) shareItens.get(0);
				}
				if (first.equals(this.imageShare)) {
					progressWheel = (ProgressWheel) this.fragment.getView().findViewById(R.id.large_holder).findViewById(R.id.pw_progress);
					this.fragment.updateProgressWheel(progressWheel, this.progressListener);
				} else if (second.equals(this.imageShare)) {
					progressWheel = (ProgressWheel) this.fragment.getView().findViewById(R.id.small_holder).findViewById(R.id.pw_progress);
					this.fragment.updateProgressWheel(progressWheel, this.progressListener);
				}
			}
		} else {
			// With three or more listed shares, nothing happens and nothing is logged.
			ReportManagerAPI.warn(this.fragment.TAG, "onImageShareProgressUpdated. Invalid image share: " + this.imageShare);
		}
	}
}
