package obfuscated;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;

import java.io.IOException;

public final class AudioUtils {

	/**
	 * Duration format for an audio file
	 * @param millisecond The duration in milliseconds
	 * @return The duration formatted as minutes:seconds
	 */
	public static String formatDuration(long millisecond) {
		// Minutes are not wrapped into hours and remainders truncate: 3,725,000 ms gives "62:05",
		// 999 ms gives "0:00".
		if (millisecond == 0) {
			return "0:00";
		}

		String formatedTime = "0:00";
		long seconds = millisecond / 1000;
		int min = (int) (seconds / 60);
		long sec = seconds % 60;

		if (sec > 9) {
			formatedTime = min + ":" + sec;
		} else {
			formatedTime = min + ":0" + sec;
		}

		return formatedTime;
	}

	/**
	 * Returns the duration of the audio file at the given path
	 * @param filePath The audio file path
	 * @return int the duration, or 0 if there was an error while retrieving the
	 *         duration
	 */
	public static int getDurationMs(final String filePath) {
		String duration;
		final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

		// Any failure to open or read the file yields 0.
		try {
			metaRetriever.setDataSource(filePath);
			duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} catch (final Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "AudioMetadataRetriever", e.toString());
			duration = "0";
		}

		// Released on both paths, after the catch, since the retriever holds native resources.
		try {
			metaRetriever.release();
		} catch (final IOException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "AudioMetadataRetriever", e.toString());
		}
		return (duration == null) ? 0 : Integer.valueOf(duration);
	}

	/**
	 * Check if a given file is shorter than 1 second
	 * @param uri File uri
	 * @return True if is shorter than 1 second; False otherwise
	 */
	public static boolean isShortAudioFile(final Uri uri) {
		return isShortAudioFile(AppUtils.getFilePathFromUri(uri));
	}

	/**
	 * Check if a given file is shorter than 1 second
	 * @param path File path
	 * @return True if is shorter than 1 second; False otherwise
	 */
	public static boolean isShortAudioFile(final String path) {
		// Unreadable files report 0 ms and therefore count as short.
		return getDurationMs(path) < 1000;
	}

}
