/*
 * Holder for CommonDocsAdapter rows; docItem is the view cast to CommonDocItemView, so a null or
 * other view throws.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.CommonDocItemView

class DocItemVH(view: View?): BaseViewHolder(view) {
    var docItem: CommonDocItemView = view as CommonDocItemView
}
