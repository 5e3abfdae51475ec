/*
 * Runnable that hides the fragment's small_holder view by setting it GONE. The fragment must have
 * a view when it runs, because getView() is used without a check.
 */
package obfuscated;

import android.view.View;

import com.singtel.wavee.release.R;

/**
 * Runnable to hide the small holder
 */
class LayoutUpdater implements Runnable {
	final ContentShareFragment fragment;

	LayoutUpdater(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.getView().findViewById(R.id.small_holder).setVisibility(View.GONE);
	}
}
