/*
 * Runnable that resizes remoteGlView and pins it to the top-end corner. It acts only when exactly
 * two shares exist and just the non-first one is a connected video share. The size comes from the
 * aspect ratio of the given edges, folded to at most 1, together with the preview size dimension.
 * Each time it resizes, it also sets the fragment's previewSuppressed flag.
 */
package obfuscated;

import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.singtel.wavee.release.R;

import java.util.List;

/**
 * Runnable to resize the local preview layout to the given proportion
 */
class UpdatePreviewLayoutRunnable implements Runnable {
	final ContentShareFragment fragment;
	final int rightEdge;
	final int leftEdge;
	final int bottomEdge;
	final int topEdge;

	UpdatePreviewLayoutRunnable(ContentShareFragment fragment, int rightEdge, int leftEdge, int bottomEdge, int topEdge) {
		this.fragment = fragment;
		this.rightEdge = rightEdge;
		this.leftEdge = leftEdge;
		this.bottomEdge = bottomEdge;
		this.topEdge = topEdge;
	}

	@Override
	public void run() {
		List<ShareAction<?>> shareItens = this.fragment.getContentShares();
		// Acts only with exactly two shares where at least one passes the fragment's isConnectedVideoShare
		// check.
		if (shareItens.size() == 2 && (this.fragment.isConnectedVideoShare((ShareAction) shareItens.get(0)) || this.fragment.isConnectedVideoShare((ShareAction) shareItens.get(1)))) {
			// The share at index 0 is first if it is shareable. Otherwise the share at index 1
			// becomes first without being checked.
			ShareAction first;
			ShareAction second;
			if (((ShareAction) shareItens.get(0)).isShareable()) {
				first = (ShareAction) shareItens.get(0);
				second = (ShareAction) shareItens.get(1);
			} else {
				first = (ShareAction) shareItens.get(1);
				second = (ShareAction) shareItens.get(0);
			}
			if (this.fragment.isConnectedVideoShare(second) && !this.fragment.isConnectedVideoShare(first)) {
				// This is width over height of the edges. For example, 640 wide by 480 tall gives
				// 1.333, which is inverted below to 0.75. A zero or negative width, or the NaN
				// from 0/0, fails the ratio > 0 test and leaves the layout unchanged.
				float ratio = ((float) (this.rightEdge - this.leftEdge)) / ((float) (this.bottomEdge - this.topEdge));
				if (ratio > 0.0f) {
					if (ratio > 1.0f) {
						ratio = 1.0f / ratio;
					}
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.fragment.remoteGlView.getLayoutParams();
					int previewDimen = this.fragment.getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_size);
					// In landscape the height scales, e.g. size 200 at ratio 0.75
					// gives 150, and width keeps the full size.
					if (this.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						params.height = Math.round(((float) previewDimen) * ratio);
						params.width = previewDimen;
					} else {
						// In portrait the width scales instead, so a size of 200 at ratio 0.75
						// gives 150 wide by 200 tall.
						params.width = Math.round(((float) previewDimen) * ratio);
						params.height = previewDimen;
					}
					// The flag is set only on this resize path.
					this.fragment.previewSuppressed = true;
					params.rightMargin = this.fragment.getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_right_margin);
					params.topMargin = this.fragment.getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_top_margin);
					params.gravity = Gravity.TOP | Gravity.END;
					this.fragment.remoteGlView.setLayoutParams(params);
				}
			}
		}
	}
}
