/*
 * On a recorder error, releases the recorder without stopping it and notifies record listeners of
 * the error.
 */
package obfuscated;

import android.media.MediaRecorder;

class RecordErrorListener implements MediaRecorder.OnErrorListener {

	final MediaManagerImpl manager;

	RecordErrorListener(MediaManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public void onError(final MediaRecorder mr, final int what, final int extra) {
		manager.releaseRecorder();
		manager.notifyRecordError();
	}

}
