package com.calmetra.wmc.utils;

import java.io.File;

/**
 * The file a camera capture started with request code 1 writes its picture to. The screens that
 * handle that result (FileTransferController, MessageComposerFragment, ContentShareFragment)
 * read it back from here.
 */
public final class CameraCapture {

    /**
     * Output file of the last camera capture.
     */
    public static File outputFile;

    private CameraCapture() {
    }
}
