package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/**
 * The base of the workbench's card views. The card's content view shares its place with a
 * skeleton while loading, a fail card (with "refresh") when the load failed, and an empty text
 * when the card has nothing to show; restoreHolderView brings the content back.
 */
abstract class WorkbenchBasicCardView<T : WorkbenchCard> : LinearLayout, IWorkbenchCardRefreshView<T> {

    abstract var workbenchCard: T

    private var failView: WorkbenchLoadedFailCardView? = null

    private var emptyView: TextView? = null

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
        findViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        findViews(context)
    }

    /** inflates the card's layout into this view */
    abstract fun findViews(context: Context)

    /** the view shown while the content loads */
    abstract fun skeletonView(): View?

    /** the view that shows the content */
    abstract fun contentView(): View?

    fun showLoading() {
        showHolderView(skeletonView())
    }

    fun showFail() {
        val fail = failView ?: WorkbenchLoadedFailCardView(context).also {
            it.workbenchCardRefreshView = this
            failView = it
        }
        showHolderView(fail)
    }

    fun showEmpty() {
        val empty = emptyView ?: TextView(context).also {
            it.setText(R.string.workbench_card_empty)
            it.setPadding(0, 24, 0, 24)
            it.textAlignment = View.TEXT_ALIGNMENT_CENTER
            emptyView = it
        }
        showHolderView(empty)
    }

    fun restoreHolderView() {
        showHolderView(null)
    }

    /** shows holder in the content's place (null: the content itself) */
    private fun showHolderView(holder: View?) {
        val content = contentView() ?: return
        val parent = content.parent as? ViewGroup ?: return
        listOf(skeletonView(), failView, emptyView).forEach {
            if (null != it && it !== holder) {
                it.visibility = View.GONE
            }
        }
        if (null == holder) {
            content.visibility = View.VISIBLE
            return
        }
        if (null == holder.parent) {
            parent.addView(holder, parent.indexOfChild(content) + 1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        holder.visibility = View.VISIBLE
        content.visibility = View.GONE
    }
}
