package com.calmetra.wmc.media.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes by their larger side only, so 640x480 and 640x360 compare as equal.
 */
class CameraSizeComparator implements Comparator<Camera.Size> {

    final CameraController outer;

    /**
     * Internal constructor.
     * 
     * @param outer
     *            Outer class
     */
    CameraSizeComparator(final CameraController outer) {
        this.outer = outer;
    }

    @Override
    public int compare(final Camera.Size lhs, final Camera.Size rhs) {
        // Sorting with this comparator gives ascending order, with the smallest major axis first.
        return compareSizes(lhs, rhs);
    }

    /**
     * Compares two camera sizes by their larger dimension.
     * 
     * @param sizeA
     *            First size
     * @param sizeB
     *            Second size
     * @return 0 if the sizes are equal, less than 0 if the first size is less than the second, and
     *         greater than 0 if the
     *         first size is greater than the second
     */
    public int compareSizes(final Camera.Size sizeA, final Camera.Size sizeB) {
        // Compare the major axis of both sizes
        return Math.max(sizeA.width, sizeA.height) - Math.max(sizeB.width, sizeB.height);
    }
}
