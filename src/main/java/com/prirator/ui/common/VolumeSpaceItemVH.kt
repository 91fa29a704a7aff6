/*
 * Wraps a VolumeSpaceItemView row. The constructor casts the given view, so null or any other view
 * type fails.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.share.component.VolumeSpaceItemView

class  VolumeSpaceItemVH(view: View?) : BaseViewHolder(view){
    var item: VolumeSpaceItemView
    init {
        item = view as VolumeSpaceItemView
    }
}
