package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

// Replaces the renderer's filter, releasing the old one and initializing the new one.
class z implements Runnable {

    final GPUImageRenderer b;
    final GPUImageFilter a;

    z(final GPUImageRenderer renderer, final GPUImageFilter filter) {
        this.b = renderer;
        this.a = filter;
    }

    /**
     * This issues GLES20 calls, so it must run on the thread that holds the renderer's GL context.
     */
    @Override
    public void run() {
        final GPUImageFilter oldFilter = this.b.c;
        // The field is switched before the old filter's d() runs, and the new filter's c() runs
        // before its program is bound.
        this.b.c = this.a;
        if (oldFilter != null) {
            oldFilter.d();
        }
        this.b.c.c();
        GLES20.glUseProgram(this.b.c.j());
        this.b.c.a(this.b.i, this.b.j);
    }
}
