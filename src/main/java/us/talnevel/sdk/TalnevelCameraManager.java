/*
 * Singleton that finds the camera opened by mediastreamer's capture wrappers. It checks the static
 * mCamera field of the API5, API8 and API9 wrappers in that order and returns the first non-null
 * one, or null. ClientCall's still capture relies on it.
 */
package us.talnevel.sdk;

import android.hardware.Camera;

import org.linphone.mediastream.video.capture.AndroidVideoApi5JniWrapper;
import org.linphone.mediastream.video.capture.AndroidVideoApi8JniWrapper;
import org.linphone.mediastream.video.capture.AndroidVideoApi9JniWrapper;

public class TalnevelCameraManager {
	private static TalnevelCameraManager mInstance;

	public static TalnevelCameraManager getInstance() {
		if (mInstance == null) {
			mInstance = new TalnevelCameraManager();
		}
		return mInstance;
	}
	
	public Camera GetCurrentCamera()
	{
        Camera c = AndroidVideoApi5JniWrapper.mCamera  ;
		if(c == null)
			c = AndroidVideoApi8JniWrapper.mCamera ;
		if(c== null)
			c = AndroidVideoApi9JniWrapper.mCamera;

        return c;
	}
}
