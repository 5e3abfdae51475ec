package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the phone's camera taking a picture, where Robolectric's camera hands over an empty
 * picture (and ignores the four-callback takePicture): the shot is a JPEG of the parameters' picture
 * size showing the scene the stand-in sensor sees (a plain gradient), given to the callbacks on the
 * camera's looper after the shutter, as a phone does.
 */
@Implements(Camera.class)
public class ShadowCameraSensor extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
            final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        final Camera.Size size = camera.getParameters().getPictureSize();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (postview != null) {
                postview.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(shot(size.width, size.height), camera);
            }
        });
    }

    private static byte[] shot(int width, int height) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, width, height, Color.DKGRAY, Color.LTGRAY, Shader.TileMode.CLAMP));
        new Canvas(picture).drawRect(0, 0, width, height, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        picture.recycle();
        return jpeg.toByteArray();
    }
}
