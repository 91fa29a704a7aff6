/*
 * Child-row holder that adds nothing to the inherited expand and drag state.
 */
package com.velbevan.workplus.module.discussion.viewholder

import android.view.View

class ExpandChildViewHolder(itemView: View): BaseViewHolder(itemView) {
}
