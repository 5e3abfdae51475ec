package standin;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the phone's media recorder writing its recording, where Robolectric's recorder writes
 * nothing: once stopped (by stop, or by reset while recording, as the phone's recorder stops first)
 * the output file set by path holds a recording (the container's header and a silent body).
 */
@Implements(MediaRecorder.class)
public class ShadowMediaRecorderOutput extends ShadowMediaRecorder {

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
        if (getOutputPath() != null) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB ? "#!AMR\n".getBytes() : new byte[] {
                        0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
                out.write(new byte[4096]);
            } catch (IOException e) {
                throw new IllegalStateException("recording not written to " + getOutputPath(), e);
            }
        }
    }
}
