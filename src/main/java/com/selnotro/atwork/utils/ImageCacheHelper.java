package com.selnotro.atwork.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Shows images in image views through Universal Image Loader: urls, local files (a path starting
 * with "/" is read as a file), and media of the media center by their id. Options give the
 * placeholder shown while loading, on an empty uri and on failure.
 */
public class ImageCacheHelper {

    public interface ImageLoadedListener {
        void onImageLoadedComplete(Bitmap loadedImage);

        void onImageLoadedFail();
    }

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(BaseApplicationLike.baseApplication));
        }
        return loader;
    }

    /** the uri UIL reads: a local path gets the file scheme */
    static String uri(String path) {
        if (null != path && path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    /** the download url of a media (with the login user's token), null without an id */
    public static String getDisplayImageByMediaIdUrl(String mediaId) {
        if (null == mediaId || mediaId.isEmpty()) {
            return null;
        }
        if (mediaId.startsWith("http")) {
            return mediaId;
        }
        return String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseApplication));
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader().displayImage(uri(uri), imageView, null == options ? getImageOptions() : options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadedListener listener) {
        loader().displayImage(uri(uri), imageView, null == options ? getImageOptions() : options, toUil(listener));
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options) {
        displayImage(getDisplayImageByMediaIdUrl(mediaId), imageView, options);
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options, ImageLoadedListener listener) {
        displayImage(getDisplayImageByMediaIdUrl(mediaId), imageView, options, listener);
    }

    /** shows the resource as the image of an empty uri */
    public static void displayEmptyUriImage(ImageView imageView, int resId) {
        displayImage("", imageView, getRectOptions(resId));
    }

    public static void setImageResource(ImageView imageView, int resId) {
        loader().cancelDisplayTask(imageView);
        imageView.setImageResource(resId);
    }

    public static Bitmap loadImageSync(String uri) {
        return loader().loadImageSync(uri(uri), getImageOptions());
    }

    public static Bitmap loadImageByMediaSync(String mediaId) {
        return loadImageSync(getDisplayImageByMediaIdUrl(mediaId));
    }

    /** a plain rectangular image with resId as its placeholder */
    public static DisplayImageOptions getRectOptions(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getImageOptions() {
        return getDefaultImageOptions(true, true, true);
    }

    public static DisplayImageOptions getDefaultImageOptions(boolean resetViewBeforeLoading, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(resetViewBeforeLoading)
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
    }

    public static DisplayImageOptions getMyAccountAvatarOptions() {
        return getRectOptions(R.mipmap.default_contact_avatar);
    }

    /** an avatar: resId as placeholder, or the contact placeholder when it is -1 */
    public static DisplayImageOptions getRoundOptionsConsiderMultiBehavior(int resId) {
        return getRectOptions(-1 == resId ? R.mipmap.default_contact_avatar : resId);
    }

    private static SimpleImageLoadingListener toUil(ImageLoadedListener listener) {
        if (null == listener) {
            return null;
        }
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoadedComplete(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onImageLoadedFail();
            }
        };
    }
}
