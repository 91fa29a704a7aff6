package com.selnotro.atwork.modules.file.service

import com.selnotro.atwork.infrastructure.model.ShowListItem

/** The answer of a search: the item found for searchKey, or null. */
interface OnSearchListener {
    fun onResult(searchKey: String, fileTransfer: ShowListItem?)
}
