/*
 * Supplies the trash list, fetched through DocTrashRepository's getDocCollectionList and wrapped
 * in Resource.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.model.DocCollection
import com.prirator.repository.DocTrashRepository

class DocTrashVM : ViewModel() {
    private var repository: DocTrashRepository? = null

    fun setRepository(repository: DocTrashRepository) {
        this.repository = repository
    }

    /**
     * Returns null, without calling anything, when no repository has been set.
     */
    fun getTrashList(): LiveData<Resource<ArrayList<DocCollection>>>? = repository?.getDocCollectionList()
}
