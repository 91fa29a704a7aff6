/*
 * Loads all roles for a DocCommonReq through RoleViewsRepository, as a suspend call that must run
 * inside a coroutine.
 */
package com.prirator.viewmodel

import androidx.lifecycle.ViewModel
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.repository.RoleViewsRepository

class EditRolesVM : ViewModel() {
    private lateinit var repository: RoleViewsRepository

    /**
     * Must be called before getAllRoles, otherwise the lateinit field throws on access.
     */
    fun setRepository(repository: RoleViewsRepository) {
        this.repository = repository
    }

    /**
     * Suspends until the repository returns.
     */
    suspend fun getAllRoles(request: DocCommonReq): ArrayList<DocRolesResp.Result> = repository.getAllRoles(request)
}
