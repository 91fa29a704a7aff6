/*
 * Exposes the repository's destList under the name destIds; the lateinit repository must be set
 * through setRepository before that property is read.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.repository.DocPreviewRepository

class DocPreviewVM : ViewModel() {
    private lateinit var repository: DocPreviewRepository

    fun setRepository(repository: DocPreviewRepository) {
        this.repository = repository
    }

    val destIds: MediatorLiveData<List<String>> get() = repository.destList
}
