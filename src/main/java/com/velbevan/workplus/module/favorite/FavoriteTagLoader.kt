/*
 * Reads favorite tags from FavoriteRepository on the loader's background thread and returns them
 * unchanged, without caching.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.db.service.repository.FavoriteRepository
import com.w6s.model.favorite.FavoriteTag

class FavoriteTagLoader(context: Context) : AsyncTaskLoader<List<FavoriteTag>>(context) {

    override fun loadInBackground(): List<FavoriteTag> {
        var favoriteTagList = FavoriteRepository.getInstance().queryFavoriteTags()
        return favoriteTagList
    }
}
