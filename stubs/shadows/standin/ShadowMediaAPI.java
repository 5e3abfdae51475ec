package standin;

import com.dortatra.wcl.MediaAPI;
import com.dortatra.wcl.MediaDefinitions;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the native core's audio converter behind MediaAPI: there is no codec here, so a
 * conversion copies the recording to the wanted path unchanged and reports whether that worked.
 */
@Implements(MediaAPI.class)
public class ShadowMediaAPI {

	@Implementation
	protected static void convertAudioFile(MediaAPI.AudioConvertCallback cb, final FileStorePath inPath, final FileStorePath outPath,
			MediaDefinitions.AudioFormat format) {
		boolean ok = false;
		File from = new File(FileStore.fullpath(inPath));
		File to = new File(FileStore.fullpath(outPath));
		if (from.exists()) {
			if (to.getParentFile() != null) {
				to.getParentFile().mkdirs();
			}
			try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				ok = true;
			} catch (IOException e) {
				ok = false;
			}
		}
		final boolean success = ok;
		Core.reply(cb, c -> c.onAudioConvertCallback(success, inPath, outPath));
	}
}
