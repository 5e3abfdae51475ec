package obfuscated;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

/**
 * Listener bridge to start an Image share after user selects image by capturing
 * a picture using a camera app or by picking a new image
 */
class ImageSharePathListener implements IntentResultHandler.ImageSelectionListener {
	final ContentShareFragment fragment;
	final URI uri;

	ImageSharePathListener(ContentShareFragment fragment, URI uri) {
		this.fragment = fragment;
		this.uri = uri;
	}

	@Override
	public void onPickFromFiles() {
		this.fragment.launchImagePicker();
	}

	@Override
	public void onTakePhoto() {
		this.fragment.launchCameraPicker();
	}

	@Override
	public void onImageSelected(FileStorePath path) {
		// Pairs the peer URI given at construction with the chosen path; camera and file choices
		// go back to the fragment.
		this.fragment.addImageShare(this.uri, path);
	}
}
