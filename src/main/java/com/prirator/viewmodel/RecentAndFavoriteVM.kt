/*
 * Combines three lists, recent documents, favorites and expiring documents, each from its own
 * repository with its own setter. Each lateinit repository must be set before its own property or
 * method is read. The others may stay unset as long as their members are not touched.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository

class RecentAndFavoriteVM : ViewModel() {
    private lateinit var recentUseRepository: RecentUseListRepository
    private lateinit var favoriteRepository: DocFavoriteListRepository
    private lateinit var expiringDocRepository: DocExpiringRepository

    fun setRecentUseRepository(repository: RecentUseListRepository) {
        recentUseRepository = repository
    }

    fun setExpiringDocRepository(repository: DocExpiringRepository) {
        expiringDocRepository = repository
    }

    val recentDocList: LiveData<Resource<ArrayList<DocCollection>>> get() = recentUseRepository.getDocCollectionList()

    fun setFavoriteRepository(repository: DocFavoriteListRepository) {
        favoriteRepository = repository
    }

    val favoriteList: LiveData<Resource<ArrayList<DocCollection>>> get() = favoriteRepository.getDocCollectionList()

    /**
     * expiringTime is passed through unchanged; its unit and meaning are left to the repository.
     */
    fun getExpiringDocList(expiringTime: Long): LiveData<Resource<ArrayList<Doc>>> = expiringDocRepository.getExpiringDocList(expiringTime)

}
