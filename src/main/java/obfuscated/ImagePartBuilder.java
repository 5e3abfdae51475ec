package obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the MMS part of an image: as it is, or scaled down and recompressed to fit a size limit.
 */
public class ImagePartBuilder {
    private final Context mContext;
    private final Uri mUri;

    public ImagePartBuilder(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    private String name() {
        String name = mUri.getLastPathSegment();
        return name == null ? "image" : name;
    }

    private String contentType() {
        String type = mContext.getContentResolver().getType(mUri);
        if (type == null) {
            String name = name();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "image/jpeg" : type;
    }

    private MmsPart part(String contentType, String name) {
        MmsPart part = new MmsPart();
        part.setContentType(MmsHeader.utf8(contentType));
        part.setName(MmsHeader.utf8(name));
        part.setContentLocation(MmsHeader.utf8(name));
        return part;
    }

    /** The image as it is, read from its URI when sent. */
    public MmsPart generatePart() {
        MmsPart part = part(contentType(), name());
        part.setDataUri(mUri);
        return part;
    }

    /**
     * The image scaled to fit {@code width} x {@code height} and stored as JPEG at the best quality that
     * keeps it within {@code maxSize} bytes; null when it cannot be decoded or made small enough.
     */
    public MmsPart resizeAndGenerate(int width, int height, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(bounds);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= width || bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            for (int quality = 90; quality >= 10; quality -= 10) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxSize) {
                    bitmap.recycle();
                    String name = name();
                    int dot = name.lastIndexOf('.');
                    MmsPart part = part("image/jpeg", (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
                    part.setData(out.toByteArray());
                    return part;
                }
            }
            bitmap.recycle();
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = mContext.getContentResolver().openInputStream(mUri);
        if (in == null) {
            throw new IOException("cannot open " + mUri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
