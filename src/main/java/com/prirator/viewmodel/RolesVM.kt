/*
 * Exposes the document role list from DocRolesRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.DocRole
import com.prirator.repository.DocRolesRepository

class RolesVM : ViewModel() {
    private lateinit var repositoryDoc: DocRolesRepository

    fun setRepository(repositoryDoc: DocRolesRepository) {
        this.repositoryDoc = repositoryDoc
    }

    /**
     * Typed nullable, yet still throws if setRepository never ran, because the repository field
     * itself is lateinit.
     */
    val roles: MediatorLiveData<ArrayList<DocRole>>? get() = repositoryDoc.getDocRolesList()
}
