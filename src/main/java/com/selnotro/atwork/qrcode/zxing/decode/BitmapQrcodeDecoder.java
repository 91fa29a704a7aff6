/*
 * Reads a QR code from a bitmap with ZXing: the constructor sets hints for QR only, UTF-8 text and
 * a slower, more thorough search, and getRawResult turns the bitmap's pixels into a binarized
 * image for the reader.
 */
package com.selnotro.atwork.qrcode.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** Finds a QR code in a picture (the image viewer's "recognize QR code"). */
public class BitmapQrcodeDecoder {

    private final MultiFormatReader mReader = new MultiFormatReader();

    public BitmapQrcodeDecoder(Context context) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    /** The code read from the bitmap, or null when it holds none. */
    public Result getRawResult(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1080 by 1920 bitmap takes 2,073,600 ints, about 8 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (Exception e) {
            // Any failure, including no code found, comes back as null.
            return null;
        } finally {
            // Clears the reader's state after every attempt so the next bitmap starts fresh.
            mReader.reset();
        }
    }
}
