/*
 * Exposes a repository's edit-history list to the UI.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.DocEditHistory
import com.prirator.repository.DocEditHistoryListRepository

class DocEditHistoryListVM : ViewModel() {
    /**
     * Nullable rather than lateinit, so reading docEditHistoryList before setRepository yields
     * null instead of throwing.
     */
    private var repository: DocEditHistoryListRepository? = null

    fun setRepository(repository: DocEditHistoryListRepository) {
        this.repository = repository
    }

    val docEditHistoryList: MediatorLiveData<ArrayList<DocEditHistory>>? get() = repository?.docEditHistoryList
}
