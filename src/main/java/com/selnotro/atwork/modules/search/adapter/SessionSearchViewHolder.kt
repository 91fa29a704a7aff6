/*
 * Holds a row whose view must be a SearchListItemView, because the cast throws at construction for
 * any other view.
 */
package com.selnotro.atwork.modules.search.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.search.component.SearchListItemView

class SessionSearchViewHolder(itemView: View) : BaseViewHolder(itemView) {

    var messageItemView = itemView as SearchListItemView
}
