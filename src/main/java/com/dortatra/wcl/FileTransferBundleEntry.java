/*
 * Adapts a FileTransferBundle into a TemplatedEntry of type ENTRY_FILE_TRANSFER_BUNDLE. The
 * bundle's id and spam flag are read once in the constructor; peer, history order, timestamps and
 * incoming/displayed flags are read from the bundle each time a getter runs.
 */
package com.dortatra.wcl;

import java.util.Date;

public class FileTransferBundleEntry extends TemplatedEntry<FileTransferBundle> {

  public FileTransferBundleEntry(final FileTransferBundle bundle) {
    super(ENTRY_FILE_TRANSFER_BUNDLE, bundle.getId(), bundle, bundle.isSpam());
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
    // Bundles always give an empty preview, unlike FileTransferEntry.
    return ""; // N/A for files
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
    // Always false: a bundle entry never reports a timeout.
    return false;    
  }
}
