/*
 * Forwards document-list calls to a MyDocsRepository. setRepository must be called before
 * getMyDocs or currentDocResult is used, since the repository field is lateinit and throws when
 * read unset.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.MyDocsRepository
import com.prirator.ui.common.CommonDocsAdapter

/**
 * 资料列表
 */
class DocListVM : ViewModel() {
    private lateinit var repository: MyDocsRepository

    fun setRepository(repository: MyDocsRepository) {
        this.repository = repository
    }

    /**
     * Each call invokes getDocList again, passing the nullable adapter through.
     */
    fun getMyDocs(adapter: CommonDocsAdapter?): LiveData<Resource<ArrayList<Doc>>> = repository.getDocList(adapter)

    val currentDocResult: MediatorLiveData<DocsResult.Result> get() = repository.currentDocResult
}
