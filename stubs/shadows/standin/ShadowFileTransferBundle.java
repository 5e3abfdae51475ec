package standin;

import com.dortatra.wcl.*;
import com.dortatra.wcl.FileTransferBundle;
import com.dortatra.wcl.jni.Native;
import java.util.ArrayList;
import java.util.Date;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind FileTransferBundle: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(FileTransferBundle.class)
public class ShadowFileTransferBundle {

	@RealObject
	private FileTransferBundle real;

	@Implementation
	protected long getHistoryOrder() {
		return Store.rec(real).lnum("historyOrder");
	}

	@Implementation
	protected Date getHistoryTimestamp() {
		return Store.rec(real).<Date>get("historyTimestamp", null);
	}

	@Implementation
	protected int getId() {
		return Store.rec(real).num("id");
	}

	@Implementation
	protected String getNetworkId() {
		return Store.rec(real).<String>get("networkId", null);
	}

	@Implementation
	protected URI getPeer() {
		return Store.rec(real).<URI>get("peer", null);
	}

	@Implementation
	protected FileTransferInfo.State getState() {
		return Store.rec(real).<FileTransferInfo.State>get("state", FileTransferInfo.State.values()[0]);
	}

	@Implementation
	protected long getTotalSize() {
		return Store.rec(real).lnum("totalSize");
	}

	@Implementation
	protected long getTransferredSize() {
		return Store.rec(real).lnum("transferredSize");
	}

	@Implementation
	protected Date getTimestamp() {
		return Store.rec(real).<Date>get("timestamp", null);
	}

	@Implementation
	protected boolean isIncoming() {
		return Store.rec(real).flag("incoming");
	}

	@Implementation
	protected boolean isDisplayed() {
		return Store.rec(real).flag("displayed");
	}

	@Implementation
	protected boolean isSpam() {
		return Store.rec(real).flag("spam");
	}

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}

	@Implementation
	protected ArrayList<FileTransferInfo> getFileTransferInfos() {
		ArrayList<FileTransferInfo> infos = new ArrayList<FileTransferInfo>();
		for (Store.Rec child : Store.rec(real).get("children", new ArrayList<Store.Rec>())) {
			infos.add(Store.object(FileTransferInfo.class, child));
		}
		return infos;
	}

	@Implementation
	protected int getCount() {
		return Store.rec(real).get("children", new ArrayList<Store.Rec>()).size();
	}
}
