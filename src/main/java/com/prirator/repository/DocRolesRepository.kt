/*
 * Loads document or volume roles through DocsApiService on the IO dispatcher and keeps only each
 * entry's DocRole. It publishes the list on the main thread into a MediatorLiveData that callers
 * observe through getDocRolesList.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.exception.DocError
import com.prirator.model.DocRole
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocRolesRepository : BaseRepository() {
    private var roles: MediatorLiveData<ArrayList<DocRole>>? = MediatorLiveData<ArrayList<DocRole>>()

    suspend fun getRoles(request: DocCommonReq, checkRoleType: String) {
        withContext(Dispatchers.IO) {
            // "CheckDocRole" queries document roles, anything else queries volume roles
            var response = if (checkRoleType.equals("CheckDocRole")) {
                DocsApiService.getInstance().getDocRoles(request)
            } else {
                DocsApiService.getInstance().getVolumeRoles(request)
            }
            try {
                // Checks the response against DocRolesResp; a DocError thrown here shows a toast
                // and skips publishing, so observers keep the previous list.
                parseHttpResult(response, DocRolesResp::class.java)
                val rolesValue = ArrayList<DocRole>()
                val docRoleResp = response.resultResponse as DocRolesResp
                // Each result entry wraps its role, so only sig.docRole is kept; an empty result
                // publishes an empty list.
                for (sig in docRoleResp.result) {
                    rolesValue.add(sig.docRole)
                }
                // LiveData.value may only be set on the main thread, hence the switch back from
                // IO.
                withContext(Dispatchers.Main) {
                    roles?.value = rolesValue
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }

    fun getDocRolesList(): MediatorLiveData<ArrayList<DocRole>>? {
        return roles
    }
}
