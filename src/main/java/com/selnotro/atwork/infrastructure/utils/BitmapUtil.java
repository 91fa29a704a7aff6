package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Bitmaps to bytes and back, and JPEG compression down to a size in bytes. */
public class BitmapUtil {

    /** the width and height of an image file, read without decoding its pixels */
    public static class ImageInfo {
        public int width;
        public int height;
        public String mimeType;
    }

    public static ImageInfo getImageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageInfo info = new ImageInfo();
        info.width = options.outWidth;
        info.height = options.outHeight;
        info.mimeType = options.outMimeType;
        return info;
    }

    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        if (null == bytes || 0 == bytes.length) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** PNG bytes of the bitmap */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        return Bitmap2Bytes(bitmap, false);
    }

    /** PNG bytes of the bitmap, which is recycled after when recycle */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, boolean recycle) {
        return compress(bitmap, Bitmap.CompressFormat.PNG, 100, recycle);
    }

    /** JPEG bytes (best quality) of the bitmap, which is recycled after when recycle */
    public static byte[] Bitmap2JpgBytes(Bitmap bitmap, boolean recycle) {
        return compress(bitmap, Bitmap.CompressFormat.JPEG, 100, recycle);
    }

    /** JPEG bytes of the bitmap at the best quality that stays within maxSize bytes (quality 10 at least) */
    public static byte[] compressImageForQuality(Bitmap bitmap, int maxSize) {
        if (null == bitmap) {
            return new byte[0];
        }
        int quality = 100;
        byte[] bytes = compress(bitmap, Bitmap.CompressFormat.JPEG, quality, false);
        while (bytes.length > maxSize && quality > 10) {
            quality -= 10;
            bytes = compress(bitmap, Bitmap.CompressFormat.JPEG, quality, false);
        }
        return bytes;
    }

    static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (null == bitmap) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
