/*
 * Contact selection callback that pairs the chosen contact's photo with zero rotation. It hands
 * that pair, together with the stored bitmap and rotation, to the image editor.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.util.Pair;

import com.dortatra.wcl.sdk.media.utils.ImageRotation;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

final class ThumbnailRotationCallback implements ContactSelectListener {
    final ImageEditor target;
    final Pair pair;

    ThumbnailRotationCallback(ImageEditor editor, Pair pair) {
        this.target = editor;
        this.pair = pair;
    }

    @Override
    public void onContactSelected(ContactPhoto contactPhoto, long id) {
        Pair pair = new Pair<>(contactPhoto.getBitmap(), ImageRotation.IMAGE_ROTATE_0);
        // The stored pair supplies the first image and its rotation, and the selected photo
        // becomes the second.
        target.setImages((Bitmap) this.pair.first, (ImageRotation) this.pair.second, (Bitmap) pair.first, (ImageRotation) pair.second);
    }
}
