/*
 * Keeps a singleton map from favorite id to Favorite, filled one by one or from lists and emptied
 * by id lists; entries are never evicted by size.
 */
package com.velbevan.cache;

import com.w6s.model.favorite.Favorite;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The favorites read lately, by their id, kept in memory. */
public class FavoriteCache {

    private static final FavoriteCache sInstance = new FavoriteCache();

    /**
     * The concurrent map lets threads read and write without outside locking; a null key or value
     * would throw.
     */
    private final Map<String, Favorite> mFavorites = new ConcurrentHashMap<>();

    public static FavoriteCache getInstance() {
        return sInstance;
    }

    public Favorite getFavoriteCache(String favoriteId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return null == favoriteId ? null : mFavorites.get(favoriteId);
    }

    public void setFavoriteCache(Favorite favorite) {
        if (null != favorite) {
            mFavorites.put(favorite.getFavoriteId(), favorite);
        }
    }

    /**
     * A null list is ignored; a later favorite with the same id replaces the earlier one.
     */
    public void setFavoritesCache(List<Favorite> favorites) {
        if (null != favorites) {
            for (Favorite favorite : favorites) {
                setFavoriteCache(favorite);
            }
        }
    }

    public void removeFavoritesCache(List<String> favoriteIds) {
        if (null != favoriteIds) {
            for (String id : favoriteIds) {
                mFavorites.remove(id);
            }
        }
    }
}
