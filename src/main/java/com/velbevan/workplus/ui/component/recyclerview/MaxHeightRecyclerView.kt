package com.velbevan.workplus.ui.component.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.common.MaxHeightDelegator

/**
 * A RecyclerView that grows with its rows up to a maximum height (no cap until one is set).
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val maxHeightDelegator = MaxHeightDelegator()

    /**
     * The list is never taller than [height] px.
     */
    fun setMaxListViewHeight(height: Int) {
        maxHeightDelegator.maxHeight = height
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, maxHeightDelegator.getHeightMeasureSpec(heightSpec))
    }
}
