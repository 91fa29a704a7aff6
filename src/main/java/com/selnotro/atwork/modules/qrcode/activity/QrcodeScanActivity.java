/*
 * Scans a code either from live camera frames or from a picked gallery image, both ending in the
 * shared decode helpers built on ZXing. The preview surface's callbacks open and release the
 * camera, and the camera calls onPreviewFrame for each frame until a decode succeeds. onScanned
 * takes only the first result, sets it as the activity result and finishes; the gallery path runs
 * through onActivityResult and shows a toast when no code is found.
 */
package com.selnotro.atwork.modules.qrcode.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selnotro.atwork.R;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.io.InputStream;

/**
 * Reads a QR code: from the camera's preview frames, or from an image picked in the gallery. The
 * text goes back to the opener in the result's "result" extra; opened by no one waiting for it
 * (a route), a web address is opened in the browser.
 */
public class QrcodeScanActivity extends AtworkBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Intent extra flag: when true, a scanned web address is not opened in the browser, only
     * returned.
     */
    public static final String DATA_FROM_CORDOVA = "DATA_FROM_CORDOVA";
    public static final String RESULT = "result";
    static final int REQUEST_PICK_IMAGE = 1;

    private Camera mCamera;
    /**
     * Set by the first onScanned call so later frames that still decode cannot send a second
     * result.
     */
    private boolean mDone;

    public static Intent getIntent(Context context) {
        return new Intent(context, QrcodeScanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        // Height 0 with weight 1 lets the preview fill all the height the album button leaves.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button album = new Button(this);
        album.setId(R.id.qrcode_scan_album);
        album.setText(R.string.qrcode_scan_album);
        album.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE));
        layout.addView(album);
        setContentView(layout);
    }

    /** the text of the QR code in the image, null when there is none */
    public static String decode(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, e.g. a 640x480 image needs 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    static String decode(LuminanceSource source) {
        try {
            // HybridBinarizer turns luminance into black and white; MultiFormatReader tries each
            // barcode format it knows, not only QR, and NotFoundException means no code was found.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result without a content uri.
        if (REQUEST_PICK_IMAGE != requestCode || RESULT_OK != resultCode || null == data || null == data.getData()) {
            return;
        }
        Bitmap bitmap = null;
        // try-with-resources closes the stream; any failure leaves bitmap null, which decode turns
        // into null and the toast below.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // an unreadable image holds no code
        }
        String text = decode(bitmap);
        if (null == text) {
            AtworkToast.showToast(getString(R.string.qrcode_scan_none));
            return;
        }
        onScanned(text);
    }

    /** hands the text back (or opens a web address when nobody waits for it) and closes */
    public void onScanned(String text) {
        if (mDone) {
            return;
        }
        mDone = true;
        // Only a plain launch (no caller waiting for a result, no DATA_FROM_CORDOVA flag) opens
        // http or https text in a viewer; a result is set and the activity finishes either way.
        if (null == getCallingActivity() && !getIntent().getBooleanExtra(DATA_FROM_CORDOVA, false)
                && (text.startsWith("http://") || text.startsWith("https://"))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
        }
        Intent result = new Intent();
        result.putExtra(RESULT, text);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads the frame's luminance over the full preview size, unmirrored; a frame without a
        // code returns null and the next frame is tried.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        if (null != text) {
            onScanned(text);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns null when there is no back camera; the next call then throws
            // and the catch releases whatever was opened.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // no camera: the gallery is still there
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (null != mCamera) {
            // The callback is cleared first so no frame reaches onPreviewFrame while the camera
            // stops; nulling mCamera makes later calls do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
