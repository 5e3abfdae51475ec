package obfuscated;

/**
 * Runnable used to refresh the fragment's layout
 */
class RefreshLayoutRunnable implements Runnable {
	final ContentShareFragment fragment;

	RefreshLayoutRunnable(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Only delegates; the fragment's refreshLayout does the actual work.
		this.fragment.updateUi();
	}
}
