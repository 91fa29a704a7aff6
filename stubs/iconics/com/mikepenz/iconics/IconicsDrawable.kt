// Stand-in for Mike Penz's Android-Iconics 5 (com.mikepenz:iconics-core, not on Maven Central): a
// drawable that paints one icon-font character (the icon's key) in a colour, at a size.
package com.mikepenz.iconics

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable

open class IconicsDrawable(val context: Context, val icon: String) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    var iconColor: Int
        get() = paint.color
        set(value) { paint.color = value; invalidateSelf() }

    var typeface: Typeface?
        get() = paint.typeface
        set(value) { paint.typeface = value; invalidateSelf() }

    var sizeXPx: Int = -1
        set(value) { field = value; setBounds(0, 0, value, value); invalidateSelf() }

    override fun getIntrinsicWidth(): Int = sizeXPx

    override fun getIntrinsicHeight(): Int = sizeXPx

    override fun draw(canvas: Canvas) {
        val b = bounds
        paint.textSize = b.height().toFloat()
        val y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(icon.take(1), b.exactCenterX(), y, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }

    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
