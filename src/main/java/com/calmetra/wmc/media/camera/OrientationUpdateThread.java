/*
 * Takes a picture on a background thread. It works out the rotation, applies the picture
 * resolution and sticker mode to the camera controller, triggers the shot, and then clears the
 * preview's face-detector listener.
 */
package com.calmetra.wmc.media.camera;

import com.calmetra.wmc.utils.DeviceUtils;

class OrientationUpdateThread extends Thread {

    final DisableControlsClickListener parent;

    OrientationUpdateThread(DisableControlsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        // The sign of the rotation is dropped first. A front camera on a tablet in portrait then
        // adds 90, so -270 becomes 270 and then 360.
        int lastRotation = Math.abs(parent.cameraFragment.getLastRotation());
        if (parent.cameraFragment.isFrontFacing && DeviceUtils.isTabletDevice() && parent.cameraFragment.isPortrait()) {
            lastRotation += 90;
        }

        // Picture size and sticker mode are applied before the shot; the result reaches the
        // fragment's PhotoCaptureListener.
        parent.cameraFragment.cameraController.setPictureResolution(parent.cameraFragment.mediaSize);
        parent.cameraFragment.cameraController.setStickerMode(parent.cameraFragment.cameraMode);
        parent.cameraFragment.cameraController.takePicture(lastRotation);

        // The listener is cleared only after takePicture has been called.
        parent.cameraFragment.cameraPreview.setFaceDetectorListener(null);
    }
}
