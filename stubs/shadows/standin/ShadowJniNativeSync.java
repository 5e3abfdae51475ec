package standin;

import com.dortatra.wcl.sdk.sync.JniNativeSync;
import com.dortatra.wcl.sdk.sync.NativeSMS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the native core's side of the SMS-history sync (JniNativeSync): the SMS that the app's
 * SyncManager finds in the phone's SMS store are taken into the history as xMS messages, received or
 * sent and read as the store has them.
 */
@Implements(JniNativeSync.class)
public class ShadowJniNativeSync {

	@Implementation
	protected static void cbNativeSMSAdded(NativeSMS sms) {
		if (sms != null && sms.getPeer() != null) {
			ShadowSMSModule.history(sms, sms.isIncoming(), sms.isDisplayed() || !sms.isIncoming());
		}
	}

	@Implementation
	protected static void cbNativeSMSAdded(List<NativeSMS> entries, boolean firstTimeSync) {
		// the history files a batch in the order the messages were sent and received
		List<NativeSMS> byTime = new ArrayList<NativeSMS>(entries);
		Collections.sort(byTime, (a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
		for (NativeSMS sms : byTime) {
			cbNativeSMSAdded(sms);
		}
	}
}
