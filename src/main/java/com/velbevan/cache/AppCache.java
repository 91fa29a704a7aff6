/*
 * Keeps a singleton LRU map from app id to App for lookups by id; empty ids are ignored on get,
 * put and remove.
 */
package com.velbevan.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.selnotro.atwork.infrastructure.model.app.App;

/** The apps queried lately, by app id. */
public class AppCache extends BaseCache {

    private static final AppCache sInstance = new AppCache();

    /**
     * Holds at most 200 apps: LruCache counts one per entry here, so the least recently used app
     * is dropped on the 201st.
     */
    private final LruCache<String, App> mAppCache = new LruCache<>(200);

    public static AppCache getInstance() {
        return sInstance;
    }

    public App getAppCache(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return mAppCache.get(appId);
    }

    public void setAppCache(App app) {
        // An app without an id is not cached, since it could never be looked up.
        if (null == app || TextUtils.isEmpty(app.mAppId)) {
            return;
        }
        mAppCache.put(app.mAppId, app);
    }

    public void removeAppCache(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            mAppCache.remove(appId);
        }
    }

    public void clear() {
        mAppCache.evictAll();
    }
}
