package obfuscated;

/**
 * Runnable used to refresh the fragment's layout
 */
class RefreshViewRunnable implements Runnable {
	final ContentShareFragment fragment;

	RefreshViewRunnable(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Only delegates; all layout decisions live in the fragment's refreshLayout.
		this.fragment.updateUi();
	}
}
