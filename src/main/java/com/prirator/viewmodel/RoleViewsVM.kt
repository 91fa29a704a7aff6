/*
 * Exposes RoleViewsRepository's roleViews holder; setRepository must be called before roleViews is
 * read, since the repository is lateinit.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.api.resp.RoleViewsResp
import com.prirator.repository.RoleViewsRepository

class RoleViewsVM : ViewModel() {
    private lateinit var repository: RoleViewsRepository

    fun setRepository(repository: RoleViewsRepository) {
        this.repository = repository
    }

    val roleViews: MediatorLiveData<RoleViewsResp.Result> get() = repository.roleViews
}
