package standin;

import com.dortatra.wcl.api.filemanager.FileManagerAPI;
import com.dortatra.wcl.api.filemanager.FileStoreSettings;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native core's file manager behind FileManagerAPI: the views a file can be sent in
 * (an image also in three resized views) with the size each would have, estimated from the file's own
 * size by the area of each view's longest side (320, 640, 1280 pixels against 2560).
 */
@Implements(FileManagerAPI.class)
public class ShadowFileManagerAPI {

	@Implementation
	protected static void loadFileSettings(FileManagerAPI.LoadFileSettingsCallback callback, FileStorePath filepath) {
		long size = FileStore.size(filepath);
		List<FileStorePath.View> views = new ArrayList<FileStorePath.View>();
		List<Long> sizes = new ArrayList<Long>();
		String type = URLConnection.guessContentTypeFromName(FileStore.filename(filepath));
		if (type != null && type.startsWith("image/")) {
			int[] sides = {320, 640, 1280};
			FileStorePath.View[] resized = {FileStorePath.View.RESIZED_SMALL, FileStorePath.View.RESIZED_MEDIUM,
					FileStorePath.View.RESIZED_LARGE};
			for (int i = 0; i < sides.length; i++) {
				views.add(resized[i]);
				double ratio = sides[i] / 2560.0;
				sizes.add(Math.min(size, (long) (size * ratio * ratio)));
			}
		}
		views.add(FileStorePath.View.ORIGINAL);
		sizes.add(size);
		long[] estimated = new long[sizes.size()];
		for (int i = 0; i < estimated.length; i++) {
			estimated[i] = sizes.get(i);
		}
		final FileStoreSettings settings = new FileStoreSettings(views, estimated);
		Core.reply(callback, cb -> cb.onFileSettingsLoaded(settings));
	}
}
