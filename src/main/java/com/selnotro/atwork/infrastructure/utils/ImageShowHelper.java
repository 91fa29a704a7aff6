package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;

import java.io.File;
import java.io.IOException;

/**
 * The images of messages and docs on the device: the original, the thumbnail and the full image
 * of an id (a message's delivery id, a media id) under the user's image folder; decoding upright
 * (EXIF rotation applied) and compressing to the app's limits.
 */
public class ImageShowHelper {

    /** the longest side of a thumbnail */
    public static final int THUMBNAIL_SIDE = 200;
    /** the pixels of an image sent from the camera or kept as the original copy */
    public static final int ORIGINAL_MAX_PIXELS = 1280 * 1280;
    /** the bytes of an image kept as the original copy */
    public static final int ORIGINAL_MAX_BYTES = 500 * 1024;
    /** the thumbnail's bytes */
    public static final int THUMBNAIL_MAX_BYTES = 20 * 1024;
    /** the pixels an image is cut down to before a QR code is looked for in it */
    public static final int QRCODE_MAX_PIXELS = 800 * 800;

    public static String getOriginalPath(Context context, String id) {
        return AtWorkDirUtils.getInstance().getImageDir(context) + id + "_original";
    }

    public static String getThumbnailPath(Context context, String id) {
        return AtWorkDirUtils.getInstance().getImageDir(context) + id + "_thumbnail";
    }

    public static String getFullPath(Context context, String id) {
        return AtWorkDirUtils.getInstance().getImageDir(context) + id + "_full";
    }

    public static byte[] getOriginalImage(Context context, String id) {
        return FileStreamHelper.readFile(getOriginalPath(context, id));
    }

    public static byte[] getThumbnailImage(Context context, String id) {
        return FileStreamHelper.readFile(getThumbnailPath(context, id));
    }

    /** saves the bytes as the original of the id; answers its path, null when it could not */
    public static String saveOriginalImage(Context context, String id, byte[] bytes) {
        String path = getOriginalPath(context, id);
        return FileStreamHelper.saveFile(false, path, bytes) ? path : null;
    }

    public static String saveThumbnailImage(Context context, String id, byte[] bytes) {
        String path = getThumbnailPath(context, id);
        return FileStreamHelper.saveFile(false, path, bytes) ? path : null;
    }

    /**
     * Copies an image (the file at path, else the bitmap) into the user's gallery folder and
     * answers the copy's path, null when nothing could be saved. A GIF keeps its bytes.
     */
    public static String saveImageToGalleryAndGetPath(Context context, Bitmap bitmap, String path, boolean isGif, boolean scanMedia) {
        byte[] bytes = null != path ? FileStreamHelper.readFile(path) : null;
        if ((null == bytes || 0 == bytes.length) && null != bitmap) {
            bytes = BitmapUtil.Bitmap2JpgBytes(bitmap, false);
        }
        if (null == bytes || 0 == bytes.length) {
            return null;
        }
        String gallery = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context));
        String savedPath = gallery + System.currentTimeMillis() + (isGif ? ".gif" : ".jpg");
        if (!FileStreamHelper.saveFile(false, savedPath, bytes)) {
            return null;
        }
        if (scanMedia) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedPath))));
        }
        return savedPath;
    }

    /** the media id of the image a message carries (an image, or an image sent as a file) */
    public static String getChatMsgImgMediaId(ChatPostMessage message) {
        if (message instanceof ImageChatMessage) {
            return ((ImageChatMessage) message).mediaId;
        }
        if (message instanceof FileTransferChatMessage) {
            return ((FileTransferChatMessage) message).mediaId;
        }
        return null;
    }

    /** the thumbnail a message carries, else the one saved for it */
    public static byte[] getChatMsgImgThumbnail(ChatPostMessage message) {
        byte[] thumbnail = null;
        if (message instanceof ImageChatMessage) {
            thumbnail = ((ImageChatMessage) message).thumbnails;
        } else if (message instanceof FileTransferChatMessage) {
            thumbnail = ((FileTransferChatMessage) message).thumbnail;
        }
        return null != thumbnail ? thumbnail : getThumbnailImage(com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication, message.deliveryId);
    }

    /** where the image of a message lies: an image's original, a file's own path */
    public static String getChatMsgImgPath(Context context, ChatPostMessage message) {
        if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage file = (FileTransferChatMessage) message;
            return null != file.filePath ? file.filePath : AtWorkDirUtils.getInstance().getFiles(context) + file.name;
        }
        if (message instanceof ImageChatMessage) {
            return getImageChatMsgPath(context, (ImageChatMessage) message);
        }
        return getOriginalPath(context, message.deliveryId);
    }

    /** where a message's gif is kept */
    public static String getChatMsgGifPath(Context context, ChatPostMessage message) {
        return AtWorkDirUtils.getInstance().getImageDir(context) + message.deliveryId + ".gif";
    }

    /** an image message's full image when it is on the device, else its original */
    public static String getImageChatMsgPath(Context context, ImageChatMessage message) {
        if (null != message.fullImgPath && FileUtil.isExist(message.fullImgPath)) {
            return message.fullImgPath;
        }
        return getOriginalPath(context, message.deliveryId);
    }

    /** the image at path decoded upright; as a thumbnail (longest side THUMBNAIL_SIDE) when thumbnail */
    public static Bitmap getRotateImageBitmap(String path, boolean thumbnail) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (thumbnail) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = Math.max(1, side / THUMBNAIL_SIDE);
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degree = readDegree(path);
        if (null == bitmap || 0 == degree) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static byte[] compressImageForThumbnail(String path) {
        return BitmapUtil.compressImageForQuality(getRotateImageBitmap(path, true), THUMBNAIL_MAX_BYTES);
    }

    public static byte[] compressImageForCamera(String path) {
        byte[] bytes = FileStreamHelper.readFile(path);
        if (0 != readDegree(path)) {
            Bitmap upright = getRotateImageBitmap(path, false);
            if (null != upright) {
                bytes = BitmapUtil.compress(upright, Bitmap.CompressFormat.JPEG, 100, false);
                upright.recycle();
            }
        }
        return compressImage(bytes, null, Bitmap.CompressFormat.JPEG, ORIGINAL_MAX_PIXELS, ORIGINAL_MAX_BYTES);
    }

    public static byte[] compressImageForOriginal(byte[] bytes) {
        return compressImage(bytes, null, Bitmap.CompressFormat.JPEG, ORIGINAL_MAX_PIXELS, ORIGINAL_MAX_BYTES);
    }

    public static byte[] compressImageForQrcodeRecognize(byte[] bytes) {
        return compressImage(bytes, null, Bitmap.CompressFormat.JPEG, QRCODE_MAX_PIXELS, Integer.MAX_VALUE);
    }

    /**
     * Scales the image down to at most maxPixels pixels, then encodes it in format, lowering the
     * quality until it fits in maxBytes; saves the result at savePath when one is given.
     */
    public static byte[] compressImage(byte[] bytes, String savePath, Bitmap.CompressFormat format, int maxPixels, int maxBytes) {
        Bitmap bitmap = BitmapUtil.Bytes2Bitmap(bytes);
        if (null == bitmap) {
            return bytes;
        }
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels > maxPixels) {
            double scale = Math.sqrt((double) maxPixels / pixels);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        int quality = 90;
        byte[] result = BitmapUtil.compress(bitmap, format, quality, false);
        while (result.length > maxBytes && quality > 10) {
            quality -= 10;
            result = BitmapUtil.compress(bitmap, format, quality, false);
        }
        bitmap.recycle();
        if (null != savePath) {
            FileStreamHelper.saveFile(false, savePath, result);
        }
        return result;
    }
}
