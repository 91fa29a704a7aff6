package com.selnotro.atwork.modules.file.service

import com.selnotro.atwork.infrastructure.model.ShowListItem

/**
 * Callback delivering one search result together with the key that produced it.
 */
interface OnSearchListener {
    fun onResult(searchKey: String, fileTransfer: ShowListItem)
}
