/*
 * Carries one capture result onto the UI thread and hands it unchanged to the owner's fragment
 * through onVideoRecordFinished.
 */
package obfuscated;

class CameraResultRunnable implements Runnable {

    final Object result;
    final CameraResultCallback owner;

    CameraResultRunnable(CameraResultCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.fragment.onVideoRecordFinished(result);
    }
}
