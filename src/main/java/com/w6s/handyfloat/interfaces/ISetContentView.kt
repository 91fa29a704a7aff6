/*
 * Declares a single callback for handing a View in as content.
 */
package com.w6s.handyfloat.interfaces

import android.view.View

interface ISetContentView {
    /**
     * Set the contentView
     */
    fun setContentView(view: View)
}
