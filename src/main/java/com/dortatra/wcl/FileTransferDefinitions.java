/*
 * Constants for the file-transfer API: feature descriptor strings, additional status codes
 * carrying fixed int values, and the progress steps passed to EventFileTransferProgressCallback.
 */
package com.dortatra.wcl;

public class FileTransferDefinitions {
  public static final String FeatureFileTransferStoreAndForwardDescriptor = "FT-ST_AND_FW";
  public static final String FeatureRCSIMFileTransferDescriptor = "RCSIM-FT";
  public static final String FeatureRCSIMFileTransferHTTPDescriptor = "RCSIM-FT-HTTP";
  public static final String FeatureRCSIMFileTransferSMSDescriptor = "RCSIM-FT-SMS";
  public static final String FeatureRCSIMFileTransferThumbnailDescriptor = "RCSIM-FT-THUMB";

  /**
   * value() returns the fixed code, which differs from ordinal(): FT_FILE_TRANSFER_TOO_LARGE has
   * ordinal 1 but value 2, so code that needs the number must use value().
   */
  public enum FileTransferAdditionalStatusCode {
    FT_NOT_ENOUGH_SPACE_AVAILABLE(1),
    FT_FILE_TRANSFER_TOO_LARGE(2);

    private int mValue;

    FileTransferAdditionalStatusCode(int value) {
      mValue = value;
    }

    public int value() {
      return mValue;
    }
  };

  public enum FileTransferProgressStep {
    FT_PROGRESS_STEP_NONE,
    FT_PROGRESS_STEP_TRANSFER,
    FT_PROGRESS_STEP_MP4TRANSCODING;

    /**
     * Maps 0, 1 and 2 to the constants in declaration order; any other int leaves ret null, so
     * fromInt(3) returns null rather than throwing.
     */
    private static FileTransferProgressStep fromInt(final int value) {
      FileTransferProgressStep ret = null;
      switch (value) {
        case 0:
          ret = FT_PROGRESS_STEP_NONE;
          break;
        case 1:
          ret = FT_PROGRESS_STEP_TRANSFER;
          break;
        case 2:
          ret = FT_PROGRESS_STEP_MP4TRANSCODING;
          break;
      }
      return ret;
    }    
  }
}
