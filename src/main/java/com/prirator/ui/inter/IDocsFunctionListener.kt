/*
 * Callbacks by which the documents screen's controls ask the host to create folders, change view
 * modes or switch organization.
 */
package com.prirator.ui.inter

import com.prirator.api.request.DocCommonReq

interface IDocsFunctionListener {

    fun onNewFolder(docCommonReq:DocCommonReq)

    fun onFabClick()

    fun onFilterModeClick(filterType:String)

    fun onOrganizationSwitched(orgCode:String)

    fun onSelectModeClick()

    fun onSortModeChange()
}
