package standin;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the phone's media metadata retriever reading a file, where Robolectric's answers only
 * what a test set: the duration of an MPEG-4/3GPP file is read from its movie header (moov/mvhd), that
 * of an AMR file is its frames' count at 20 ms a frame, that of a WAV file its data's size over its byte rate,
 * as the platform's extractors do; another file is refused.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaFileRetriever extends ShadowMediaMetadataRetriever {

    /** Bytes of an AMR-NB frame after its header byte, by frame type. */
    private static final int[] AMR_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
        if (super.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null && durationMs(path) < 0) {
            // the platform's retriever refuses a file none of its extractors reads
            throw new IllegalArgumentException("setDataSource failed: " + path + " is no media file");
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        if (value == null && keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && path != null) {
            long duration = durationMs(path);
            return duration < 0 ? null : String.valueOf(duration);
        }
        return value;
    }

    /** The duration in ms a media file's container gives, or -1 where the file isn't one of these. */
    public static long durationMs(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] head = new byte[6];
            in.readFully(head);
            if (new String(head, StandardCharsets.US_ASCII).equals("#!AMR\n")) {
                long frames = 0;
                for (int header = in.read(); header >= 0; header = in.read(), frames++) {
                    in.skipNBytes(AMR_FRAME[(header >> 3) & 0x0f]);
                }
                return frames * 20;
            }
            if (new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                in.skipNBytes(6); // the rest of the size, "WAVE"
                long byteRate = 0;
                while (true) {
                    String id = new String(in.readNBytes(4), StandardCharsets.US_ASCII);
                    long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    if (id.equals("data")) {
                        return byteRate == 0 ? -1 : size * 1000 / byteRate;
                    }
                    if (id.equals("fmt ")) {
                        in.skipNBytes(8);
                        byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                        size -= 12;
                    }
                    in.skipNBytes(size + (size & 1));
                }
            }
            if (!new String(head, 4, 2, StandardCharsets.US_ASCII).equals("ft")) {
                return -1;
            }
            long size = ((head[0] & 0xffL) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
            in.skipNBytes(size - 6);
            return moov(in);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Walks the boxes after ftyp into moov and reads mvhd's timescale and duration. */
    private static long moov(DataInputStream in) throws IOException {
        while (true) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(in.readNBytes(4), StandardCharsets.US_ASCII);
            long body = size == 1 ? in.readLong() - 16 : size - 8;
            if (type.equals("moov")) {
                continue; // its children follow
            }
            if (type.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipNBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return duration * 1000 / timescale;
            }
            if (size == 0) {
                throw new EOFException("no movie header");
            }
            in.skipNBytes(body);
        }
    }
}
