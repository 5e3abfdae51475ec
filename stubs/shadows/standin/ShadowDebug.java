package standin;

import com.dortatra.wcl.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stands in for the native core's debug hooks (Debug): a core dump writes the core's state into a
 * dump file in the core's log folder (files/logs), where the app's log collection picks it up.
 */
@Implements(Debug.class)
public class ShadowDebug {

	@Implementation
	protected static void coredump() {
		File logs = new File(com.dortatra.wcl.sdk.platform.PlatformService.getApplicationFilesDir(), "logs");
		logs.mkdirs();
		File dump = new File(logs, "comlib_" + System.currentTimeMillis() + ".dmp");
		try (FileWriter out = new FileWriter(dump)) {
			out.write("service=" + Core.service() + "\n");
			out.write("session=" + Core.session() + "\n");
			out.write("historyReady=" + Core.historyReady() + "\n");
			out.write("simCardSwap=" + ShadowServiceManagerAPI.getSIMCardSwapState() + "\n");
			out.write("pcapCapture=" + ShadowServiceManagerAPI.pcap() + "\n");
			out.write("liveCalls=" + ShadowCallAPI.liveCalls().size() + "\n");
			out.write("platform: " + ShadowPlatformService.describe() + "\n");
		} catch (IOException e) {
			// no room for the dump: none is written, as with the core
		}
	}
}
