package com.velbevan.workplus.ui.component.foregroundview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout that draws a foreground (android:foreground, such as a pressed-state ripple) over its
 * children; the framework reads the attribute for every view since Android 6.
 */
open class ForegroundLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr)
