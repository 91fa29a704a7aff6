/*
 * Exposes DocListRepository's currentDocResult holder through a function.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.api.resp.DocsResult
import com.prirator.repository.DocListRepository

class VolumeSettingVM : ViewModel() {
    private lateinit var repositoryDoc: DocListRepository

    fun setRepository(repositoryDoc: DocListRepository) {
        this.repositoryDoc = repositoryDoc
    }

    /**
     * Calling this before setRepository throws, since repositoryDoc is lateinit.
     */
    fun currentDocResult(): MediatorLiveData<DocsResult.Result> =
            repositoryDoc.currentDocResult

}
