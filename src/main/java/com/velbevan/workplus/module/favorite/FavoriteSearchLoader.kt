/*
 * Loads the favorites of one FavoriteType from FavoriteRepository on a background thread. Unlike
 * FavoriteLoader it leaves FavoriteCache untouched, and it passes a null type to the repository as
 * is.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.velbevan.db.service.repository.FavoriteRepository
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

class FavoriteSearchLoader(context: Context, val favoriteType: FavoriteType?) : AsyncTaskLoader<List<Favorite>>(context) {

    override fun loadInBackground(): List<Favorite> {

        var favoriteList = FavoriteRepository.getInstance().queryFavoritesByType(favoriteType)
        return favoriteList
    }
}
