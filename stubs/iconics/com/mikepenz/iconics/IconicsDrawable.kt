// Stand-in for Mike Penz's Android-Iconics 5 (com.mikepenz:iconics-core, not on Maven Central): a
// drawable that paints one icon-font character in a colour, at a size: the character of its icon
// (IIcon, drawn in the icon's font), else the first character of its icon text; a background colour
// (with rounded corners) behind it, a padding around it and an offset of the character.
package com.mikepenz.iconics

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.typeface.IIcon

open class IconicsDrawable(val context: Context) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    constructor(context: Context, icon: String) : this(context) {
        iconText = icon
    }

    var icon: IIcon? = null
        set(value) {
            field = value
            value?.let { paint.typeface = it.typeface.rawTypeface }
            invalidateSelf()
        }

    var iconText: String? = null
        set(value) { field = value; invalidateSelf() }

    var iconColor: Int
        get() = paint.color
        set(value) { paint.color = value; invalidateSelf() }

    var typeface: Typeface?
        get() = paint.typeface
        set(value) { paint.typeface = value; invalidateSelf() }

    var sizeXPx: Int = -1
        set(value) { field = value; setBounds(0, 0, value, value); invalidateSelf() }

    /** the colour drawn behind the icon, 0 for none */
    var backgroundColor: Int = 0
        set(value) { field = value; invalidateSelf() }

    var roundedCornerPx: Float = 0f
        set(value) { field = value; invalidateSelf() }

    private var paddingPx: Int = 0
    private var iconOffsetXPx: Int = 0
    private var iconOffsetYPx: Int = 0

    fun setPaddingPx(padding: Int): IconicsDrawable = apply { paddingPx = padding; invalidateSelf() }

    fun setIconOffsetXPx(offsetX: Int): IconicsDrawable = apply { iconOffsetXPx = offsetX; invalidateSelf() }

    fun setIconOffsetYPx(offsetY: Int): IconicsDrawable = apply { iconOffsetYPx = offsetY; invalidateSelf() }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getIntrinsicWidth(): Int = sizeXPx

    override fun getIntrinsicHeight(): Int = sizeXPx

    override fun draw(canvas: Canvas) {
        val text = icon?.character?.toString() ?: iconText?.take(1) ?: return
        val b = bounds
        if (0 != backgroundColor) {
            backgroundPaint.color = backgroundColor
            canvas.drawRoundRect(RectF(b), roundedCornerPx, roundedCornerPx, backgroundPaint)
        }
        paint.textSize = (b.height() - 2 * paddingPx).coerceAtLeast(0).toFloat()
        val y = b.exactCenterY() + iconOffsetYPx - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, b.exactCenterX() + iconOffsetXPx, y, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }

    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
