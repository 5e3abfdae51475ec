package com.dortatra.wcl.api.filemanager;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.util.ArrayList;
import java.util.List;

/**
 * File settings loaded by {@link FileManagerAPI#loadFileSettings}: the views a file can be stored in and,
 * in the same order, the estimated size in bytes of the file in each view.
 */
public class FileStoreSettings {
    private final List<FileStorePath.View> m_supportedFileViews;
    private final long[] m_estimatedFileSizes;

    public FileStoreSettings(List<FileStorePath.View> supportedFileViews, long[] estimatedFileSizes) {
        m_supportedFileViews = new ArrayList<FileStorePath.View>(supportedFileViews);
        m_estimatedFileSizes = estimatedFileSizes;
    }

    public List<FileStorePath.View> getSupportedFileViews() {
        return m_supportedFileViews;
    }

    public long[] getEstimatedFileSizes() {
        return m_estimatedFileSizes;
    }
}
