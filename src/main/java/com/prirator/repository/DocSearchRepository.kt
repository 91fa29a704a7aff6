/*
 * Searches documents by keyword on the IO dispatcher, reading local matches from DocsDao before
 * asking the remote API. Parsed remote records replace the local ones; if parsing throws DocError,
 * the local matches are published instead. Observers read results from getSearchList, always set
 * on the main thread.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocsDao
import com.prirator.exception.DocError
import com.prirator.model.Doc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocSearchRepository : BaseRepository() {
    private var searchResults = MediatorLiveData<List<Doc>>()

    fun getSearchList(): MediatorLiveData<List<Doc>> {
        return searchResults
    }

    suspend fun search(request: DocCommonReq, keyword: String?, isGlobalSearch: Boolean) {
        withContext(Dispatchers.IO) {
            // Local results are used as a fallback when the remote search fails
            var docsList = ArrayList<Doc>()
            // A null keyword is sent as an empty string to both the local and the remote search.
            docsList.addAll(DocsDao().searchLocalDocList(request, keyword ?: ""))
            val searchList =
                DocsApiService.getInstance().searchDocRemote(request, keyword ?: "", isGlobalSearch)
            try {
                parseHttpResult(searchList, DocsResult::class.java)
                var docsResult = searchList.resultResponse as DocsResult
                // Clearing first makes remote records replace the local ones instead of merging;
                // for example, 3 local and 5 remote hits publish 5.
                docsList.clear()
                docsList.addAll(docsResult.result.records)
                setResultValue(docsList)
            } catch (e: DocError) {
                setResultValue(docsList)
            }
        }
    }

    private suspend fun setResultValue(resultList: ArrayList<Doc>) {
        withContext(Dispatchers.Main) {
            searchResults.value = resultList
        }
    }
}
