package jp.co.cyberagent.android.gpuimage;

import android.hardware.Camera;

// Uploads a camera preview frame as a texture and readjusts the scaling when the frame width changes.
class y implements Runnable {

    final GPUImageRenderer d;
    final byte[] a;
    final Camera.Size b;
    final Camera c;

    y(final GPUImageRenderer renderer, final byte[] data, final Camera.Size previewSize, final Camera camera) {
        this.d = renderer;
        this.a = data;
        this.b = previewSize;
        this.c = camera;
    }

    @Override
    public void run() {
        GPUImageNativeLibrary.YUVtoRBGA(this.a, this.b.width, this.b.height, this.d.h.array());
        this.d.d_2 = OpenGlUtils.loadTexture(this.d.h, this.b, this.d.d_2);
        // The buffer goes back to the camera only after conversion and upload, because the camera
        // may write the next frame into it.
        this.c.addCallbackBuffer(this.a);

        // Only a width change triggers this; a frame whose height alone differs keeps the old m
        // and n.
        if (this.d.m != this.b.width) {
            this.d.m = this.b.width;
            this.d.n = this.b.height;
            this.d.f();
        }
    }
}
