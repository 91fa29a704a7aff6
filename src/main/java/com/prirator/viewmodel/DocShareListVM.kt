/*
 * Exposes a repository's share list to the UI.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.DocShare
import com.prirator.repository.DocShareListRepository

class DocShareListVM : ViewModel() {
    private var repository: DocShareListRepository? = null

    fun setRepository(repository: DocShareListRepository) {
        this.repository = repository
    }

    /**
     * Null until setRepository is called, because the repository field is nullable rather than
     * lateinit.
     */
    val shareList: MediatorLiveData<ArrayList<DocShare>>? get() = repository?.shareList
}
