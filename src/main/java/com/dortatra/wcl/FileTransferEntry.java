/*
 * Adapts a FileTransferInfo into a TemplatedEntry of type ENTRY_FILE_TRANSFER and builds its text
 * preview once, at construction; the other getters read through to the FileTransferInfo on every
 * call.
 */
package com.dortatra.wcl;

import java.util.Date;

public class FileTransferEntry extends TemplatedEntry<FileTransferInfo> {

  /**
   * Size limit passed to MmsConverter.getTextPreview.
   */
  private static final int MAX_PREVIEW_SIZE = 150;
  private String textPreview;

  public FileTransferEntry(final FileTransferInfo info) {
    super(ENTRY_FILE_TRANSFER, info.getId(), info, info.isSpam());

    // The file name is the default preview and also the fallback argument given to the converter.
    textPreview = m_data.getFileName();

    // Only XMS transfers whose resolved path ends in .mms, in any letter case, get a converted
    // preview: a path ending "MSG.MMS" qualifies, one ending ".jpg" keeps the file name.
    if (info.getTech() == FileTransferInfo.Tech.FT_TECH_XMS) {
      final String path = com.dortatra.wcl.sdk.filestore.FileStore.fullpath(info.getFilePath());

      // A null full path skips conversion and keeps the file-name preview.
      if (path != null && path.toLowerCase().endsWith(".mms")) {
        textPreview = com.dortatra.wcl.sdk.mms.util.MmsConverter.getTextPreview(path, textPreview, MAX_PREVIEW_SIZE);
      }
    }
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
    // Returns the value computed in the constructor; it is never recomputed from m_data.
    return textPreview;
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
    return false;
  }
}
