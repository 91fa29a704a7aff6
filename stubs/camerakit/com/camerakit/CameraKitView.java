// Stand-in for CameraKit's CameraKitView (com.camerakit, not on Maven Central): a camera preview
// with no camera behind it. It follows the host's lifecycle calls and, once started, captureImage
// hands back one JPEG frame (a plain grey picture of the view's size) as the device would.
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends View {

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private boolean mStarted;

    public CameraKitView(Context context) {
        super(context);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onStart() {
        mStarted = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        mStarted = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** a frame only while started, as the camera is closed otherwise */
    public void captureImage(ImageCallback callback) {
        if (!mStarted || null == callback) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 64), Math.max(getHeight(), 64), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        callback.onImage(this, out.toByteArray());
    }
}
