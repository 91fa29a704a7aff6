/*
 * Callbacks for a document entry's more action, which also gets its request parameters, and for
 * its favorite toggle.
 */
package com.prirator.ui.inter

import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower

interface IDocItemFunctionListener {
    fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams)

    fun onDocFavoriteClick(docShower: DocShower)


}
