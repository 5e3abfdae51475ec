/*
 * Java handle for one native bundle of file transfers: it extends Native, has no fields of its
 * own, and every getter is a native method, so counts, sizes, state and the contained
 * FileTransferInfo list come from the native side on each call.
 */
package com.dortatra.wcl;

import com.dortatra.wcl.jni.Native;

import java.util.ArrayList;
import java.util.Date;

public class FileTransferBundle extends Native {

  public FileTransferBundle() {
    super();
  }

  /**
   * Takes an existing native handle and passes it to Native.
   */
  protected FileTransferBundle(final long handle) {
    super(handle);
  }

  public native int getCount();

  public native ArrayList<FileTransferInfo> getFileTransferInfos();

  public native long getHistoryOrder();

  public native Date getHistoryTimestamp();

  public native int getId();

  public native String getNetworkId();

  public native URI getPeer();

  /**
   * Reuses the single-transfer FileTransferInfo.State type.
   */
  public native FileTransferInfo.State getState();

  public native long getTotalSize();

  public native long getTransferredSize();

  public native Date getTimestamp();

  public native boolean isIncoming();

  public native boolean isDisplayed();

  public native boolean isSpam();

  /**
   * Overrides of Native's construction and destruction hooks, both implemented natively.
   */
  @Override
  protected native long jniCtor();

  @Override
  protected native void jniDtor(final long handle);
}
