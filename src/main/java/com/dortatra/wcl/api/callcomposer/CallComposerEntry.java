/*
 * Wraps a CallComposerData as a TemplatedEntry of type ENTRY_CALL_COMPOSER. The entry is keyed by
 * the data's id and always marked non-spam. Alongside it, the entry keeps the FileTransferInfo
 * supplied by the caller. Peer, ordering, timestamps and flags are read from the wrapped data on
 * each call.
 */
package com.dortatra.wcl.api.callcomposer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.TemplatedEntry;
import com.dortatra.wcl.URI;

import java.util.Date;

public class CallComposerEntry extends TemplatedEntry<CallComposerData> {

		public CallComposerEntry(CallComposerData callComposerData, FileTransferInfo fileTransferInfo) {
			super(ENTRY_CALL_COMPOSER, callComposerData.getId(), callComposerData, false);
			// Stored as given; the entry never reads or derives anything from it and only returns
			// it from getFileTransferInfo.
			mFTInfo = fileTransferInfo;
		}

		public FileTransferInfo getFileTransferInfo(){
			return mFTInfo;
		}
		
		@Override
		public URI getPeer() {
			return m_data.getPeer();
		}

		@Override
		public long getHistoryOrder() {
			return m_data.getHistoryOrder();
		}

		@Override
		public Date getHistoryTimestamp() {
			return m_data.getHistoryTimestamp();
		}

		@Override
		public String getTextPreview() {
			return ""; // not supported for CallComposerData
		}

		@Override
		public Date getTimestamp() {
			return m_data.getTimestamp();
		}

		@Override
		public boolean isIncoming() {
			return m_data.isIncoming();
		}

		@Override
		public boolean isDisplayed() {
			return m_data.isDisplayed();
		}

		@Override
		public boolean isTimedOut() {
			return false; // not applicable to CallComposerData
		}
		
		private FileTransferInfo mFTInfo;
	}
