package com.velbevan.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

/**
 * Decoded images in memory, by key (an id followed by "-original" or "-thumbnail"), within an
 * eighth of the heap.
 */
public class BitmapCache {

    private static final BitmapCache sInstance = new BitmapCache();

    private final LruCache<String, Bitmap> mMemCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static BitmapCache getBitmapCache() {
        return sInstance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return null == key ? null : mMemCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (null != key && null != bitmap) {
            mMemCache.put(key, bitmap);
        }
    }

    /**
     * The content image of an id: the cached or saved original (saved under the id, else under the
     * media id); failing that, when tempBitmapFirst, the thumbnail bytes.
     */
    public Bitmap getContentBitmap(Context context, String id, String mediaId, boolean tempBitmapFirst, byte[] thumbnail) {
        Bitmap bitmap = getBitmapFromMemCache(id + "-original");
        if (null != bitmap) {
            return bitmap;
        }
        for (String key : new String[]{id, mediaId}) {
            if (null == key) {
                continue;
            }
            String path = ImageShowHelper.getOriginalPath(context, key);
            if (FileUtil.isExist(path)) {
                bitmap = ImageShowHelper.getRotateImageBitmap(path, false);
                addBitmapToMemCache(id + "-original", bitmap);
                if (null != bitmap) {
                    return bitmap;
                }
            }
        }
        return tempBitmapFirst ? getThumbBitmap(context, id, thumbnail) : null;
    }

    /** the thumbnail of an id: cached, else decoded from the bytes (or the saved thumbnail) */
    public Bitmap getThumbBitmap(Context context, String id, byte[] thumbnail) {
        Bitmap bitmap = getBitmapFromMemCache(id + "-thumbnail");
        if (null != bitmap) {
            return bitmap;
        }
        byte[] bytes = null != thumbnail ? thumbnail : ImageShowHelper.getThumbnailImage(context, id);
        bitmap = BitmapUtil.Bytes2Bitmap(bytes);
        addBitmapToMemCache(id + "-thumbnail", bitmap);
        return bitmap;
    }
}
