package obfuscated;

import android.graphics.Bitmap;
import android.util.Pair;

import com.dortatra.wcl.sdk.media.utils.ImageRotation;
import com.calmetra.wmc.contacts.entities.ContactPhoto;

/**
 * Puts the loaded contact thumbnail into the call image, next to the default surface image. A
 * contact without a photo of its own gets the default avatar.
 */
public class ContactThumbnailCallback implements ContactSelectListener {

    final ImageEditor calleeImage;
    final Pair<Bitmap, ImageRotation> defaultSurfaceImage;

    public ContactThumbnailCallback(ImageEditor calleeImage, Pair<Bitmap, ImageRotation> defaultSurfaceImage) {
        this.calleeImage = calleeImage;
        this.defaultSurfaceImage = defaultSurfaceImage;
    }

    @Override
    public void onContactSelected(ContactPhoto photo, long contactId) {
        if (photo == null || photo.getBitmap() == null
                || photo.getPhotoType() == ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER) {
            CallUtils.CallImageHelper.applyDefaultAvatar(calleeImage, defaultSurfaceImage);
        } else {
            calleeImage.setImages(defaultSurfaceImage.first, defaultSurfaceImage.second,
                    photo.getBitmap(), ImageRotation.IMAGE_ROTATE_0);
        }
    }
}
