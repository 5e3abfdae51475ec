package standin;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the phone's media recorder writing its recording, where Robolectric's recorder writes
 * nothing: once stopped (by stop, or by reset while recording, as the phone's recorder stops first)
 * the output file set by path holds a recording of the time it ran: an AMR file of 20 ms frames, or an
 * MPEG-4 file (ftyp, a silent mdat at the set bit rates, the phone's 12.2 kbit/s audio by default, and
 * moov's movie header with the duration).
 */
@Implements(MediaRecorder.class)
public class ShadowMediaRecorderOutput extends ShadowMediaRecorder {

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        write();
    }

    @Implementation
    @Override
    protected void reset() {
        if (getState() == STATE_RECORDING) {
            write();
        }
        super.reset();
    }

    private void write() {
        if (getOutputPath() == null) {
            return;
        }
        long duration = SystemClock.uptimeMillis() - started;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
                out.writeBytes("#!AMR\n");
                for (long frame = 0; frame < duration / 20; frame++) {
                    out.write(0x3c); // a 12.2 kbit/s frame: its header byte and 31 silent bytes
                    out.write(new byte[31]);
                }
                return;
            }
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
            int bitRate = (getAudioEncodingBitRate() > 0 ? getAudioEncodingBitRate() : 12200) + Math.max(0, getVideoEncodingBitRate());
            int media = (int) (bitRate / 8 * duration / 1000);
            out.writeInt(8 + media);
            out.writeBytes("mdat");
            out.write(new byte[media]);
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version 0, no flags
            out.writeInt(0); // created
            out.writeInt(0); // modified
            out.writeInt(1000); // timescale: ms
            out.writeInt((int) duration);
            out.writeInt(0x00010000); // rate 1.0
            out.writeShort(0x0100); // volume 1.0
            out.write(new byte[10]);
            for (int m : new int[] {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
                out.writeInt(m); // the unity matrix
            }
            out.write(new byte[24]);
            out.writeInt(2); // next track id
        } catch (IOException e) {
            throw new IllegalStateException("recording not written to " + getOutputPath(), e);
        }
    }
}
