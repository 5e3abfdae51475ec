package com.calmetra.wmc.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.vcard.VCard;
import com.calmetra.wmc.chats.ui.ChatFragment;

import java.io.File;
import java.util.List;

/**
 * Builds an intent to open a stored file and passes it to AppUtils.runOnUiIfAlive.
 */
final class FileOpenTask implements Runnable {

	// The path of the file
	final FileStorePath filePath;

	// The MIME type, may be null
	final String mimeHint;

	// The Activity in which we will call startActivity method
	final FragmentActivity activity;

	// The fragment that starts the activity, may be null
	final ChatFragment callback;

	FileOpenTask(FileStorePath filePath, String mimeHint, FragmentActivity activity,
			ChatFragment callback) {
		this.filePath = filePath;
		this.mimeHint = mimeHint;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		String fileName = FileStore.filename(filePath);
		String fullPath = FileStore.fullpath(filePath);
		String mimeType = FileTypes.getMimeType(fileName);

		// Use the MIME hint when the type can't be told from the file name
		if (!TextUtils.isEmpty(mimeHint) && "*/*".equals(mimeType)) {
			mimeType = mimeHint;
		}

		ReportManagerAPI.debug("Utils", "openFile: MIME type=" + mimeType);

		Intent intent;

		// vCard and audio files get dedicated intents; mimeType is only used in the generic
		// branch.
		if (FileTypes.isVcardFileName(fileName)) {
			List<VCard> vCards = VCard.loadFromFile(fullPath);
			if (vCards == null || vCards.isEmpty()) {
				ReportManagerAPI.debug("Utils", "Invalid vCard");
				// An unreadable or empty vCard returns without suspending the callback or posting
				// anything.
				return;
			} else {
			    // Only the first card in the file is opened.
			    intent = IntentCreator.VCardIntents.createVCardIntent(activity, vCards.get(0));
			}
		}
		else if (FileTypes.isAudioFileName(fileName)) {
            intent = IntentCreator.MediaIntents.createAudioPlayerIntent(activity, fullPath);
        }
		else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(fullPath)), mimeType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// The fragment is suspended before the intent is handed on.
		if (callback != null) {
			callback.suspendUi();
		}
		AppUtils.runOnUiIfAlive(activity, callback, intent);
	}
}
