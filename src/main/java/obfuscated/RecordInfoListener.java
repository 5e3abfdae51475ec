/*
 * Stops the recording when the recorder reports reaching its maximum file size or duration. Other
 * info codes are ignored.
 */
package obfuscated;

import android.media.MediaRecorder;

class RecordInfoListener implements MediaRecorder.OnInfoListener {

	final MediaManagerImpl manager;

	RecordInfoListener(MediaManagerImpl manager) {
		this.manager = manager;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			manager.stopAudioRecord();
	}
}
