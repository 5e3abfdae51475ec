/*
 * Runnable that hides the fragment's large_holder view by setting it GONE. The fragment must have
 * a view when it runs, because getView() is used without a check.
 */
package obfuscated;

import android.view.View;

import com.singtel.wavee.release.R;

/**
 * Runnable used to hide the large holder
 */
class EmptyStateUpdater implements Runnable {
	final ContentShareFragment fragment;

	EmptyStateUpdater(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.getView().findViewById(R.id.large_holder).setVisibility(View.GONE);
	}
}
