/*
 * Turns a ringtone Uri into a display name. The name is the file name without its last extension,
 * or the localized default label when the Uri is null or has no resolvable file path.
 */
package obfuscated;

import android.net.Uri;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;

public class RingtoneNameResolver {

	private static final String TAG = RingtoneNameResolver.class.getSimpleName();

	/**
	 * Get the ringtone name
	 * @param path The ringtone full path
	 * @return The ringtone display name, or "default" when path == null
	 */
	public static String getRingtoneDisplayName(Uri path) {
		String ringtoneName;

		if (path == null) {
			ringtoneName = WmcApplication.getContext().getString(R.string.default_key);

		} else {
			String ringtonePath = null;

			try {
				ringtonePath = AppUtils.getFilePathFromUri(path);

			} catch (Exception e) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Unable to resolve ringtone name. ");
			}

			// An exception during path lookup leaves ringtonePath null, so the code falls through
			// to the default label.
			if (!TextUtils.isEmpty(ringtonePath)) {
				ringtoneName = AppUtils.getFileName(ringtonePath);
				int indexDot = ringtoneName.lastIndexOf(".");
				// Requiring a dot above index zero keeps dot-files whole: 'bell.mp3' becomes
				// 'bell', but '.hidden' stays unchanged.
				if (indexDot > 0) {
					ringtoneName = ringtoneName.substring(0, indexDot);
				}

			} else {
				ringtoneName = WmcApplication.getContext().getString(R.string.default_key);
			}
		}

		return ringtoneName;
	}

}
