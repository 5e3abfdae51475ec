package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.api.callcomposer.CallComposerData;

/**
 * Stores the information on call composer data that should be used for a call
 */
public class CallComposerInfo
{
	/**
	 * Call composer data to be used
	 */
	private CallComposerData composerData;

	/**
	 * Call background file transfer info
	 */
	private FileTransferInfo fileTransfer;

	/**
	 * Call composer info constructor
	 * 
	 * @param composerData Call composer data
	 */
	public CallComposerInfo( CallComposerData composerData )
	{
		// The file transfer stays null until setFileTransfer is called.
		this.composerData = composerData;
	}

	/**
	 * Call composer info constructor
	 * 
	 * @param composerData Call composer data
	 * @param fileTransferInfo File transfer info
	 */
	public CallComposerInfo(CallComposerData composerData, FileTransferInfo fileTransferInfo)
	{
		this.composerData = composerData;
		// Unlike setFileTransfer, this does not copy the transfer id into composerData.
		this.fileTransfer = fileTransferInfo;
	}

	/**
	 * @return the composerData
	 */
	public CallComposerData getComposerData()
	{
		return composerData;
	}

	/**
	 * Checks if the call should display the composer icon depending on the rules for the importance setting and provided fields
	 */
	public boolean hasImportantContent()
	{
		// False when there is no composer data; otherwise any one of importance, subject,
		// background or location is enough.
		return composerData != null && (getComposerData().getImportance() == CallComposerData.CallImportance.IMPORTANT || composerData.hasSubject() || composerData.hasBackgroundFileId() || composerData.hasLocation());
	}

	/**
	 * Sets the file transfer info and sets the background file id on composer data
	 * 
	 * @param fileTransfer the fileTransfer to set
	 */
	public void setFileTransfer(FileTransferInfo fileTransfer)
	{
		this.fileTransfer = fileTransfer;
		// Requires composerData to be non-null. A null transfer stores -1 as the background file
		// id.
		this.composerData.setBackgroundFileId(fileTransfer != null ? fileTransfer.getId() : -1);
	}

	/**
	 * @return the fileTransfer or null if no file is set
	 */
	public FileTransferInfo getFileTransfer()
	{
		return fileTransfer;
	}
}
