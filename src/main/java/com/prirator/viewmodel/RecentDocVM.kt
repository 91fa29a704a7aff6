/*
 * Exposes the recently used document list from RecentUseListRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.model.DocCollection
import com.prirator.repository.RecentUseListRepository

class RecentDocVM : ViewModel() {
    private lateinit var repository: RecentUseListRepository

    fun setRepository(repository: RecentUseListRepository) {
        this.repository = repository
    }

    /**
     * Calls getDocCollectionList on every read; throws if setRepository has not run.
     */
    val recentDocList: LiveData<Resource<ArrayList<DocCollection>>> get() = repository.getDocCollectionList()

}
