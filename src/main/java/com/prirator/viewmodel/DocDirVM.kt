/*
 * Forwards document-directory requests to an injected DocDirRepository: getDocDirList hands the
 * adapter through to getDocList, and getCurrentDocResult exposes the repository's current result
 * holder. setRepository must run before either is used.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.DocDirRepository
import com.prirator.ui.common.CommonDocsAdapter

class DocDirVM : ViewModel() {
    private lateinit var repository: DocDirRepository

    fun setRepository(repository: DocDirRepository) {
        this.repository = repository
    }

    /**
     * The adapter may be null; it is passed on as is.
     */
    fun getDocDirList(adapter: CommonDocsAdapter?): LiveData<Resource<ArrayList<Doc>>> = repository.getDocList(adapter)

    fun getCurrentDocResult(): MediatorLiveData<DocsResult.Result> = repository.currentDocResult
}
