// Stand-in for mediastreamer2's AndroidVideoApi5JniWrapper: the camera that capture path holds
// (this engine stand-in captures through AndroidVideoApi9JniWrapper only).
package org.linphone.mediastream.video.capture;

import android.hardware.Camera;

public class AndroidVideoApi5JniWrapper {
    public static Camera mCamera;
}
