/*
 * Wraps a row view so that CommonTextLabelAdapter can bind a label to it.
 */
package com.velbevan.workplus.adapter

import android.view.View
import com.velbevan.workplus.ui.component.item.CommonTextLabelItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

class DocItemVH(view: View?) : BaseViewHolder(view) {

    /**
     * The cast throws on a null view or on any other view type.
     */
    var docItem = view as CommonTextLabelItemView

}
