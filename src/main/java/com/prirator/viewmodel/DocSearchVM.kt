/*
 * Exposes search results from a DocSearchRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Doc
import com.prirator.repository.DocSearchRepository

class DocSearchVM : ViewModel() {
    private lateinit var repository: DocSearchRepository

    fun setRepository(repository: DocSearchRepository) {
        this.repository = repository
    }

    /**
     * Calls getSearchList on every read, so setRepository must come first or the lateinit field
     * throws.
     */
    val searchList: MediatorLiveData<List<Doc>> get() = repository.getSearchList()
}
