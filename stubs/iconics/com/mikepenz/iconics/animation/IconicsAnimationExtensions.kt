// Stand-in for Android-Iconics 5's animation extension (com.mikepenz:iconics-core, not on Maven
// Central): the animated icons module is not in this build, so a drawable stays as it is.
package com.mikepenz.iconics.animation

import android.graphics.drawable.Drawable
import android.view.View

fun <T : Drawable> View.tryToEnableIconicsAnimation(drawable: T?): T? = drawable
