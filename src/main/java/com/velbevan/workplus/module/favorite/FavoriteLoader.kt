/*
 * Loads favorites from FavoriteRepository on the loader's background thread and writes them into
 * FavoriteCache before returning them, so the cache holds the same list the loader delivers.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.cache.FavoriteCache
import com.velbevan.db.service.repository.FavoriteRepository
import com.w6s.model.favorite.Favorite

class FavoriteLoader(context: Context) : AsyncTaskLoader<List<Favorite>>(context) {

    override fun loadInBackground(): List<Favorite> {

        var favoriteList = FavoriteRepository.getInstance().queryFavorites()

        FavoriteCache.getInstance().setFavoritesCache(favoriteList)

        return favoriteList
    }
}
