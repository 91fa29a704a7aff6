/*
 * Callback for the more action on a document edit-history entry at a list position.
 */
package com.prirator.ui.inter

import com.prirator.model.DocEditHistory

interface IDocHistoryItemListener {
    fun onDocItemMoreClick(docHistory: DocEditHistory, position: Int)
}
