/*
 * Java face of one call held in native code. Every public method forwards straight to a native
 * method, and media types go down as their enum ordinal. No call state is kept in Java, so status,
 * direction, media type and remote identity are fetched from native code on each request. The
 * private takePicture helper captures a full-quality still from the shared camera and writes it to
 * a file. It then restarts preview and switches local video off and on.
 */
package us.talnevel.sdk;

import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ClientCall {
	/**
	 * Picks the size with the largest pixel area, scanning from the end and replacing only on a
	 * strictly larger area, so among equal areas the one nearest the end of the list wins.
	 * Example: 640x480, 1280x720 and 960x720 give areas 307200, 921600 and 691200, so 1280x720 is
	 * chosen. An empty list returns null.
	 */
	private Camera.Size getBestPictureSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		for(int i= sizes.size() - 1; i >=0; i--){
			Camera.Size s = sizes.get(i);
			if(best == null){
				best = s;
			} else if(best.width * best.height < s.width* s.height){
				best = s;
			}
		}
		
		return best;
	}
	
    private native void nativeAnswer(int mediaType, CallStatusListener callclient);

    private native void nativeAskForEscalate();

    private native void nativeDecline();

    private native void nativeDeclineForEscalate();

    private native void nativeDowngrade();

    private native void nativeEnableLocalAudio(boolean enable);

    private native void nativeEnableLocalVideo(boolean enable);

    private native void nativeEnd();

    private native void nativeEscalate();

    private native Common.CallDirection nativeGetCallDirection();

    private native CallStatistics nativeGetCallStatistics(int mediaType);

    private native Common.CallStatus nativeGetCallStatus();

    private native Common.MediaType nativeGetMediaType();

    private native String nativeGetRemoteAddress();

    private native String nativeGetRemoteName();

    private native void nativeHold();

    private native boolean nativeIsAudioMuted();

    private native boolean nativeIsVideoMuted();

    private native void nativeRefresh();

    private native void nativeResume();

    private native void nativeSendDtmf(char dtmf);

    private native void nativeSetCallStatusListener(CallStatusListener listener);

    private native void nativeTakeLocalSnapshot(String str);

    private native void nativeTakeVideoSnapshot(String str);

    private native void nativeZoomVideo(float zoom, float cx, float cy);

    private void takePicture(final String aPath) {
        // A null or empty path returns before the camera is touched.
        if (aPath == null || aPath.length() == 0)
            return;
        // The camera is whichever one the mediastreamer capture wrappers currently hold; with
        // none, no picture is taken.
        Camera camera = TalnevelCameraManager.getInstance().GetCurrentCamera();
        if (camera == null)
            return;
        Camera.Parameters param = camera.getParameters();
        Camera.Size size = getBestPictureSize(param.getSupportedPictureSizes());
        if(size != null) {
            try {
                param.setPictureSize(size.width, size.height);
                // 100 is the top of the 1 to 100 JPEG quality range that Camera.Parameters
                // accepts.
                param.setJpegQuality(100);
                camera.setParameters(param);
                // Camera.takePicture is asynchronous: the file is written later in this callback,
                // not before takePicture returns. An exception from setParameters or takePicture
                // is printed and no picture is taken.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override // android.hardware.Camera.PictureCallback
                    public void onPictureTaken(byte[] data, Camera camera) {
                        FileOutputStream outStream;
                        if (data != null && data.length > 0) {
                            File file = new File(aPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            try {
                                outStream = new FileOutputStream(file);
                                outStream.write(data);
                                outStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The camera stops preview after a capture, so preview is restarted here.
                        // Local video is then switched off and on again through the native layer,
                        // even when no image data arrived.
                        camera.startPreview();
                        enableLocalVideo(false);
                        enableLocalVideo(true);
                    }
                });
            } catch (Exception ex){
                ex.printStackTrace();
            }

        }

    }

    public void answer(Common.MediaType mediaType) {
        // MediaType goes down as its ordinal (audio 0, video 1), and the status listener argument
        // is always null here.
        nativeAnswer(mediaType.ordinal(), (CallStatusListener) null);
    }

    public void decline() {
        nativeDecline();
    }

    public void enableLocalAudio(boolean enable) {
        nativeEnableLocalAudio(enable);
    }

    public void enableLocalVideo(boolean enable) {
        nativeEnableLocalVideo(enable);
    }

    public void end() {
        nativeEnd();
    }

    public Common.CallDirection getCallDirection() {
        return nativeGetCallDirection();
    }

    public Common.CallStatus getCallStatus() {
        return nativeGetCallStatus();
    }

    public Common.MediaType getMediaType() {
        return nativeGetMediaType();
    }

    public String getRemoteAddress() {
        return nativeGetRemoteAddress();
    }

    public String getRemoteName() {
        return nativeGetRemoteName();
    }

    public void hold() {
        nativeHold();
    }

    public boolean isAudioMuted() {
        return nativeIsAudioMuted();
    }

    public boolean isVideoMuted() {
        return nativeIsVideoMuted();
    }

    public void refresh() {
        nativeRefresh();
    }

    public void resume() {
        nativeResume();
    }

    public void sendDtmf(char dtmf) {
        nativeSendDtmf(dtmf);
    }

    public void setCallStatusListener(CallStatusListener listener) {
        // The listener is handed to native code; ClientCall keeps no Java reference to it.
        nativeSetCallStatusListener(listener);
    }

    public void zoomVideo(float zoom, float cx, float cy) {
        nativeZoomVideo(zoom, cx, cy);
    }
}
