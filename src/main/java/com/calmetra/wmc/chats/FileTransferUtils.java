/*
 * Static helpers for file transfers. They classify transfer states, turn step and byte counts into
 * a progress percentage, check file sizes against per-tech limits and free storage, and adjust
 * contact URIs for the target tech. They also queue the auto-accept and low-storage dialogs, whose
 * buttons run the accept, reject, enable and dismiss callbacks.
 */
package com.calmetra.wmc.chats;

import android.app.Activity;
import android.util.Pair;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.AppModuleManager;

public class FileTransferUtils {

	/**
	 * EMPTY means zero bytes, BIG means over the warning size, and TOO_BIG means over the hard
	 * limit.
	 */
	public enum FileSizeStatus {
		EMPTY, ALLOWED, BIG, TOO_BIG;
	}

	/**
	 * Read once when the class loads from the "Recent" module arguments, with null passed to
	 * getEnumByName as the fallback.
	 */
	public static final FileStorePath.View imageFileStorePathView = AppUtils.getEnumByName(FileStorePath.View.class, AppModuleManager.getInstance()
			.getArgument("Recent", "image_file_transfer_default_size"), null);

	public static final FileStorePath.View videoFileStorePathView = AppUtils.getEnumByName(FileStorePath.View.class, AppModuleManager.getInstance()
			.getArgument("Recent", "video_file_transfer_default_size"), null);

	/* Convert the URI to contain the appropriate prefix for the destination tech */
	public static URI convertUriForTech(URI contactUri, ChatMessage.Tech tech) {
		// Builds a new URI from the contact and converts it. Both XMS techs get the MMS schema,
		// and every other tech gets URIUtils' default conversion.
		URI uri = new URI(contactUri);
		switch (tech) {
		case TECH_XMS:
		case TECH_XMSoIP:
			URIUtils.convertURI(uri, URIUtils.Schema.SCHEMA_MMS);
			break;
		default:
			URIUtils.convertURI(uri);
			break;
		}

		return uri;
	}

	public static boolean hasEnoughStorage(FileTransferInfo fileTransferInfo) {
		// Uses a strict comparison, so a file exactly equal to the free space counts as not
		// enough.
		return StorageManager.getInstance().getAvailableSpace() > fileTransferInfo.getFileSize();
	}

	public static boolean isTransferFailed(FileTransferInfo fileTransferInfo) {
		// Pending resume counts as failed, as does a timed-out transfer in any state.
		return fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_CANCELLED_LOCALLY
				|| fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_CANCELLED_REMOTELY
				|| fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_EXPIRED
				|| fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_FAILED
				|| fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_PENDING_RESUME
				|| fileTransferInfo.getTimeoutState() == FileTransferInfo.TimeoutState.FT_TIMEOUT_STATE_TIMEOUT;
	}

	/**
	 * A location is unavailable when there is none, or when its validity has run out.
	 */
	public static boolean isLocationUnavailable(com.dortatra.wcl.Location location) {
		// A null validity means the location never expires.
		return location == null
				|| (location.getValidity() != null && location.getValidity().before(new java.util.Date()));
	}

	public static boolean isTransferComplete(FileTransferInfo fileTransferInfo) {
		return fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED
				|| fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_DELIVERED
				|| fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_DISPLAYED;
	}

	public static boolean isFirstTimeTransfer() {
		// Returns true when the preference has never been stored.
		return AppPreferences.getBoolean(WmcApplication.getContext(), "ft_first_time", true);
	}

	public static void showAutoAcceptDialog(Activity activity) {
		AppPreferences.clearFtFirstTime(activity);
		// "Yes" enables auto accept through EnableAutoAcceptCallback; "No" only dismisses the
		// dialog.
		DialogOptions dialogConfig = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW).setInputText("File transfer auto accept disabled")
				.setSubtitle(activity.getString(R.string.chat_file_transfer_auto_accept_option_title))
				.setPositiveButton(activity.getString(R.string.chat_file_transfer_auto_accept_option_message)).setMode(DialogOptions.DialogMode.GENERIC)
				.addButton(activity.getString(R.string.dialog_yes), DialogButton.ButtonType.BUTTON_POSITIVE, new EnableAutoAcceptCallback())
				.addButton(activity.getString(R.string.dialog_no), DialogButton.ButtonType.BUTTON_NEGATIVE, new DismissDialogCallback()).build();

		DialogManager.enqueue(dialogConfig);
	}

	public static boolean shouldUseSmsTransfer(ChatMessage.Tech tech) {
		// SMS transfer applies only to XMS techs when composer share is disabled.
		return !CapabilityFlags.isComposerShareEnabled() && TechUtils.isXmsFileTech(tech);
	}

	public static int getTransferProgress(FileTransferInfo fileTransferInfo) {
		// Non-HTTP transfers that are still connecting report no progress
		if (fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_CONNECTING && fileTransferInfo.getTech() != FileTransferInfo.Tech.FT_TECH_HTTP) {
			// Non-HTTP transfers that are still connecting report 0%, whatever counters they hold.
			return 0;
		}
		return computeProgressPercent(fileTransferInfo.getTransferredSize(), fileTransferInfo.getFileSize(),
				Long.valueOf(fileTransferInfo.getProgressFinishedSteps()), Long.valueOf(fileTransferInfo.getProgressTotalSteps()));
	}

	public static int computeProgressPair(long transferredSize, long totalSize, Pair<Long, Long> progressSteps) {
		return computeProgressPercent(transferredSize, totalSize, progressSteps.first, progressSteps.second);
	}

	public static int computeProgressPercent(long transferredSize, long totalSize, Long progressPosition, Long progressLength) {
		int totalPercent = 0;
		if (totalSize != 0 && progressLength != 0) {
			if (progressPosition.equals(progressLength)) {
				totalPercent = 100;
			} else {
				// Each step is worth 100 / length percent, plus the byte fraction of the current
				// step. For example, with 4 steps, position 1 and 50 of 200 bytes: 25 + 25 * 25 /
				// 100 = 31. Position equal to length gives 100, and a zero size or length gives 0.
				int percentPerStep = (int) (100 / progressLength);
				totalPercent = (int) (percentPerStep * progressPosition);

				if (transferredSize != totalSize) {
					int percentTransferred = (int) (100 * transferredSize / totalSize);
					totalPercent += (percentPerStep * percentTransferred / 100);
				}
			}
		}
		return totalPercent;
	}

	/**
	 * Checks whether messages of the given tech should be intercepted as SMS.
	 * 
	 * @param tech
	 *            The tech to be checked
	 * @return True if SMS interception applies to the tech, False otherwise.
	 */
	public static boolean shouldInterceptSms(ChatMessage.Tech tech) {
		// A null tech is logged and treated as not intercepted.
		if (tech == null) {
			ReportManagerAPI.warn("FileTransferUtils", "invalid tech");
			return false;
		}
		// Interception needs both an XMS-only tech, or XMS over IP without composer share, and the
		// "intercept_sms" configuration flag.
		return ((TechUtils.isXmsOnly(tech) || (TechUtils.isXmsOverIp(tech) && !CapabilityFlags.isComposerShareEnabled()))
				&& AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms"));
	}

	/**
	 * Checks the size of the file against the file size limits
	 *
	 * @param fileSize
	 *            The size of the file
	 * @param tech
	 *            Type of tech available
	 * @return the size status of the file
	 */
	public static FileSizeStatus checkFileSizeLimit(long fileSize, ChatMessage.Tech tech) {
		if (fileSize == 0) {
			return FileSizeStatus.EMPTY;
		}

		// The SMS path has a fixed 256000-byte cap and never returns BIG. Otherwise, configured
		// limits of 0 or less are ignored, and the hard limit is checked first. With a 10 MB limit
		// and a 5 MB warning size, 7 MB gives BIG.
		if (shouldUseSmsTransfer(tech)) {
			if (fileSize > 256000L) {
				return FileSizeStatus.TOO_BIG;
			}
		} else {
			int fileSizeLimit = ConfigurationCache.INSTANCE.getMaxFileTransferSize();
			int warnFileSizeLimit = ConfigurationCache.INSTANCE.getFileTransferWarnSize();

			if (fileSizeLimit > 0 && fileSize > fileSizeLimit) {
				return FileSizeStatus.TOO_BIG;
			}

			if (warnFileSizeLimit > 0 && fileSize > warnFileSizeLimit) {
				return FileSizeStatus.BIG;
			}
		}

		return FileSizeStatus.ALLOWED;
	}

	public static void showLowStorageDialog(FileTransferInfo fileTransferInfo) {
		// The dialog id is checked both on screen and in the queue, so repeated calls never stack
		// copies. Retry re-checks storage through AcceptTransferCallback; Cancel rejects the
		// transfer.
		if (!DialogManager.isDialogVisible("No space available") && !DialogManager.containsDialogId("No space available")) {
			DialogOptions dialogConfig = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW).setInputText("No space available")
					.setSubtitle(WmcApplication.getContext().getString(R.string.dialog_filetransfer_low_storage_space_title))
					.setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
					.setPositiveButton(WmcApplication.getContext().getString(R.string.dialog_filetransfer_low_storage_space_description))
					.setFullscreen(true)
					.addButton(WmcApplication.getContext().getString(R.string.dialog_retry), DialogButton.ButtonType.BUTTON_POSITIVE, new AcceptTransferCallback(fileTransferInfo))
					.addButton(WmcApplication.getContext().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new RejectTransferCallback(fileTransferInfo)).build();

			DialogManager.enqueue(dialogConfig);
		}
	}
}
