// Stand-in for mediastreamer2's AndroidVideoApi9JniWrapper: opens the chosen camera when the media
// engine starts sending video and releases it when it stops; mCamera is the camera in use.
package org.linphone.mediastream.video.capture;

import android.hardware.Camera;

public class AndroidVideoApi9JniWrapper {
    public static Camera mCamera;

    public static Object startRecording(int cameraId, int width, int height, int fps, int rotation, long nativePtr) {
        stopRecording(mCamera);
        Camera camera = Camera.open(cameraId);
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(width, height);
        params.setPreviewFrameRate(fps);
        camera.setParameters(params);
        camera.setDisplayOrientation(rotation);
        camera.startPreview();
        mCamera = camera;
        return camera;
    }

    public static void stopRecording(Object cam) {
        if (cam == null) return;
        Camera camera = (Camera) cam;
        camera.stopPreview();
        camera.release();
        if (mCamera == camera) mCamera = null;
    }
}
