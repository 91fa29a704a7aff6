// Stand-in for the device's microphone recorder behind android.media.MediaRecorder: a Robolectric
// shadow (src/test/resources/robolectric.properties) that, once recording starts, writes an AMR
// file at the recorder's output path (the AMR header only, as a recording of silence), the way
// the device leaves its recording there for the app to send.
package standin.media;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class ShadowMicrophoneRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (null == getOutputPath()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            throw new IllegalStateException("the recording can't be written: " + e.getMessage(), e);
        }
    }
}
