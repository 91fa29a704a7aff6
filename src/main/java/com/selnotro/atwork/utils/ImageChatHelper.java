package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;

import java.io.File;

/** Shows the picture of an image, GIF or sticker message in a chat row, and fills an image message's size info. */
public class ImageChatHelper {

    /** Width, height and byte size of the picture at path, kept in the message's info. */
    public static void setImageMessageInfo(ImageChatMessage message, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        message.info.width = options.outWidth;
        message.info.height = options.outHeight;
        message.info.size = new File(path).length();
    }

    public static void initImageContent(ImageChatMessage message, ImageView imageView) {
        initImageContent(message, imageView, R.mipmap.loading_icon_square, true);
    }

    /**
     * The thumbnail the message carries, else its picture on disk (the full one only when
     * preferFull), else the loading image.
     */
    public static void initImageContent(ImageChatMessage message, ImageView imageView, int loadingResId, boolean preferFull) {
        Bitmap bitmap = null;
        if (preferFull && message.isFullImgExist()) {
            bitmap = decodeSampled(message.fullImgPath, 480);
        }
        if (null == bitmap && null != message.thumbnails && message.thumbnails.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(message.thumbnails, 0, message.thumbnails.length);
        }
        if (null == bitmap && !TextUtils.isEmpty(message.fullImgPath)) {
            bitmap = decodeSampled(message.fullImgPath, 240);
        }
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(loadingResId);
        }
    }

    /** A GIF message: the animation when its file is there, with the GIF tag shown. */
    public static void showGif(Context context, ImageView ivGif, ImageView ivTagGif, ImageChatMessage message) {
        if (null != ivTagGif) {
            ivTagGif.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(message.fullImgPath) && GifChatHelper.isGif(message.fullImgPath)) {
            Glide.with(context).asGif().load(new File(message.fullImgPath)).into(ivGif);
        } else {
            initImageContent(message, ivGif, R.mipmap.loading_icon_square, false);
        }
    }

    /** A sticker at the size it was sent with, from the app's sticker assets. */
    public static void initStickerContent(StickerChatMessage message, ImageView imageView) {
        String name = TextUtils.isEmpty(message.getOriginName()) ? message.getStickerName() : message.getOriginName();
        if (TextUtils.isEmpty(name)) {
            imageView.setImageResource(R.mipmap.loading_icon_square);
            return;
        }
        Glide.with(imageView.getContext()).load("file:///android_asset/sticker/" + name)
                .placeholder(R.mipmap.loading_icon_square)
                .override(Math.max(1, message.getWidth()), Math.max(1, message.getHeight()))
                .into(imageView);
    }

    private static Bitmap decodeSampled(String path, int maxSide) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
