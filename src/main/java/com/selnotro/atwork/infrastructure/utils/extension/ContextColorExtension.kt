package com.selnotro.atwork.infrastructure.utils.extension

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.BaseApplicationLike

/** The colour of a resource, through the application when the context is gone. */
fun Context?.getColorCompat(colorResId: Int): Int =
        ContextCompat.getColor(this ?: BaseApplicationLike.baseApplication, colorResId)
