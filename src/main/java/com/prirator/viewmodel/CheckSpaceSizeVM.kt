/*
 * Passes a repository's volume LiveData through to the UI, so setRepository must be called before
 * volumeList is read.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository

class CheckSpaceSizeVM : ViewModel() {
    private lateinit var repository: CheckSpaceSizeRepository

    fun setRepository(repository: CheckSpaceSizeRepository) {
        this.repository = repository
    }

    /**
     * Reading this before setRepository throws UninitializedPropertyAccessException, because the
     * repository field is lateinit.
     */
    val volumeList: MediatorLiveData<ArrayList<Volume>>? get() = repository.volumeList
}
