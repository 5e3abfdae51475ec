package obfuscated;

/**
 * Runnable used to refresh the fragment's layout
 */
class ReloadContentRunnable implements Runnable {
	final ContentShareFragment fragment;

	ReloadContentRunnable(ContentShareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Only delegates; the fragment's refreshLayout decides what gets shown.
		this.fragment.updateUi();
	}
}
