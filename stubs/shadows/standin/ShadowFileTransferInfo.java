package standin;

import android.util.Pair;
import com.dortatra.wcl.*;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.FileTransferInfo.FiltersMask;
import com.dortatra.wcl.FileTransferInfo.IDLEStateReason;
import com.dortatra.wcl.FileTransferInfo.PartialDeliverState;
import com.dortatra.wcl.FileTransferInfo.PartialDisplayState;
import com.dortatra.wcl.FileTransferInfo.ServiceType;
import com.dortatra.wcl.FileTransferInfo.SpecialFlags;
import com.dortatra.wcl.FileTransferInfo.State;
import com.dortatra.wcl.FileTransferInfo.Tech;
import com.dortatra.wcl.FileTransferInfo.TimeoutState;
import com.dortatra.wcl.jni.Native;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import java.util.Date;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the native core behind FileTransferInfo: its fields live in the stand-in's record of the
 * object's native handle, shared by every Java object of that handle.
 */
@Implements(FileTransferInfo.class)
public class ShadowFileTransferInfo {

	@RealObject
	private FileTransferInfo real;

	@Implementation
	protected ServiceType getServiceType() {
		return Store.rec(real).<ServiceType>get("serviceType", ServiceType.values()[0]);
	}

	@Implementation
	protected State getState() {
		return Store.rec(real).<State>get("state", State.values()[0]);
	}

	@Implementation
	protected int getStateReason() {
		return Store.rec(real).num("stateReason");
	}

	@Implementation
	protected int getBundleId() {
		return Store.rec(real).num("bundleId");
	}

	@Implementation
	protected int getBundlePosition() {
		return Store.rec(real).num("bundlePosition");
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
	protected Tech getTech() {
		return Store.rec(real).<Tech>get("tech", Tech.values()[0]);
	}

	@Implementation
	protected int getId() {
		return Store.rec(real).num("id");
	}

	@Implementation
	protected String getFileName() {
		return Store.rec(real).<String>get("fileName", null);
	}

	@Implementation
	protected FileStorePath getFilePath() {
		return Store.rec(real).<FileStorePath>get("filePath", null);
	}

	@Implementation
	protected FileStorePath getThumbnailPath() {
		return Store.rec(real).<FileStorePath>get("thumbnailPath", null);
	}

	@Implementation
	protected MediaType getFileType() {
		return Store.rec(real).<MediaType>get("fileType", null);
	}

	@Implementation
	protected MediaType getThumbnailType() {
		return Store.rec(real).<MediaType>get("thumbnailType", null);
	}

	@Implementation
	protected long getFileSize() {
		return Store.rec(real).lnum("fileSize");
	}

	@Implementation
	protected String getHandlerData() {
		return Store.rec(real).<String>get("handlerData", null);
	}

	@Implementation
	protected String getMetaData() {
		return Store.rec(real).<String>get("metaData", null);
	}

	@Implementation
	protected TimeoutState getTimeoutState() {
		return Store.rec(real).<TimeoutState>get("timeoutState", TimeoutState.values()[0]);
	}

	@Implementation
	protected String getNetworkId() {
		return Store.rec(real).<String>get("networkId", null);
	}

	@Implementation
	protected PartialDeliverState getDeliverPartialState() {
		return Store.rec(real).<PartialDeliverState>get("deliverPartialState", PartialDeliverState.values()[0]);
	}

	@Implementation
	protected PartialDisplayState getDisplayPartialState() {
		return Store.rec(real).<PartialDisplayState>get("displayPartialState", PartialDisplayState.values()[0]);
	}

	@Implementation
	protected URI getFrom() {
		return Store.rec(real).<URI>get("from", null);
	}

	@Implementation
	protected URI getPeer() {
		return Store.rec(real).<URI>get("peer", null);
	}

	@Implementation
	protected int getSpecialFlags() {
		return Store.rec(real).num("specialFlags");
	}

	@Implementation
	protected long getTransferredSize() {
		return Store.rec(real).lnum("transferredSize");
	}

	@Implementation
	protected Map<URI, Pair<FileTransferInfo.State, Date>> getParticipantStates() {
		return Store.rec(real).<Map<URI, Pair<FileTransferInfo.State, Date>>>get("participantStates", new java.util.HashMap<>());
	}

	@Implementation
	protected long getThumbnailSize() {
		return Store.rec(real).lnum("thumbnailSize");
	}

	@Implementation
	protected int getFilters() {
		return Store.rec(real).num("filters");
	}

	@Implementation
	protected void setTransferredSize(long transferredSize) {
		Store.rec(real).put("transferredSize", transferredSize);
	}

	@Implementation
	protected void setFileSize(long fileSize) {
		Store.rec(real).put("fileSize", fileSize);
	}

	@Implementation
	protected Date getStateTimestamp() {
		return Store.rec(real).<Date>get("stateTimestamp", null);
	}

	@Implementation
	protected Date getTimestamp() {
		return Store.rec(real).<Date>get("timestamp", null);
	}

	@Implementation
	protected long getHistoryOrder() {
		return Store.rec(real).lnum("historyOrder");
	}

	@Implementation
	protected Date getHistoryTimestamp() {
		return Store.rec(real).<Date>get("historyTimestamp", null);
	}

	@Implementation
	protected long getProgressFinishedSteps() {
		return Store.rec(real).lnum("progressFinishedSteps");
	}

	@Implementation
	protected long getProgressTotalSteps() {
		return Store.rec(real).lnum("progressTotalSteps");
	}

	@Implementation
	protected boolean isSpam() {
		return Store.rec(real).flag("spam");
	}

	@Implementation
	protected long jniCtor() {
		return Store.alloc().handle;
	}
}
