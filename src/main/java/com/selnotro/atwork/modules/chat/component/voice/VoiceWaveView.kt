/*
 * Draws a row of round-capped vertical bars, one per value in the body list, each value being a
 * bar height in pixels. updateBodyList replaces the values and asks for a redraw, while the
 * setters only store colour, width, spacing, gravity or mode for the next onDraw. onDraw lays the
 * bars out left to right from the horizontal gravity and places each one vertically from the
 * vertical gravity and the wave mode.
 */
package com.selnotro.atwork.modules.chat.component.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import java.util.LinkedList

/**
 * The volume bars of the voice record dialog: one bar per value of the body list (its height in
 * pixels), drawn with the line width and space set, placed by the show gravity.
 */
class VoiceWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private val bodyList = LinkedList<Int>()
    private var lineWidth = 10f
    private var lineSpace = 10f
    private var showGravity = Gravity.CENTER
    private var waveMode = WaveMode.LEFT_RIGHT
    var isRunning = false
        private set

    init {
        paint.color = Color.WHITE
    }

    fun setShowGravity(gravity: Int) {
        showGravity = gravity
    }

    fun setWaveMode(mode: WaveMode) {
        waveMode = mode
    }

    fun setLineColor(color: Int) {
        paint.color = color
    }

    fun setLineWidth(width: Int) {
        lineWidth = width.toFloat()
    }

    fun setLineSpace(space: Int) {
        lineSpace = space.toFloat()
    }

    fun updateBodyList(list: List<Int>) {
        bodyList.clear()
        bodyList.addAll(list)
        invalidate()
    }

    fun getBodyList(): List<Int> = bodyList

    fun start() {
        isRunning = true
        invalidate()
    }

    fun stop() {
        isRunning = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An empty list draws nothing; it also keeps the total below from turning negative, since
        // 0 bars would give -lineSpace.
        if (bodyList.isEmpty()) return
        paint.strokeWidth = lineWidth
        // Width of all bars and gaps together: e.g. 3 bars of width 10 with space 10 give 3*10 +
        // 2*10 = 50.
        val total = bodyList.size * lineWidth + (bodyList.size - 1) * lineSpace
        val horizontal = showGravity and Gravity.HORIZONTAL_GRAVITY_MASK
        // x is the centre of the first bar, since a line of this stroke width is drawn centred on
        // x; centred in a 200 px view with total 50, x = 75 + 5 = 80.
        var x = when (horizontal) {
            Gravity.LEFT, Gravity.START -> 0f
            // Right gravity puts the last bar's right edge on the view's right edge: its centre
            // ends at width - lineWidth/2.
            Gravity.RIGHT, Gravity.END -> width - total
            else -> (width - total) / 2f
        } + lineWidth / 2f
        val vertical = showGravity and Gravity.VERTICAL_GRAVITY_MASK
        for (value in bodyList) {
            // Heights are capped at the view height so no bar runs past the view's top or bottom.
            val h = value.toFloat().coerceAtMost(height.toFloat())
            val (top, bottom) = when {
                // UP_DOWN mode or bottom gravity grows bars up from the bottom, top gravity grows
                // them down from the top, otherwise each is centred: height 100 and value 40 give
                // 30 to 70.
                WaveMode.UP_DOWN == waveMode || Gravity.BOTTOM == vertical -> (height - h) to height.toFloat()
                Gravity.TOP == vertical -> 0f to h
                else -> (height - h) / 2f to (height + h) / 2f
            }
            canvas.drawLine(x, top, x, bottom, paint)
            x += lineWidth + lineSpace
        }
    }
}
