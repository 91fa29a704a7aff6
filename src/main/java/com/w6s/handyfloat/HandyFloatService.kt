package com.w6s.handyfloat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.w6s.handyfloat.enums.ShowMode
import java.util.concurrent.ConcurrentHashMap

/**
 * The floating windows shown, by tag: each with its view and its config (when it shows, which
 * screens hide it).
 */
object HandyFloatService {

    class FloatConfig(
            var showMode: ShowMode = ShowMode.Foreground,
            /** class names of the activities on which the window hides */
            val filterSet: MutableSet<String> = mutableSetOf(),
            /** false for the one start of a filtered activity */
            var needShow: Boolean = true)

    class FloatWindow(val view: View, val config: FloatConfig)

    @JvmField
    val floatMap = ConcurrentHashMap<String, FloatWindow>()

    /** shows or hides the window of the tag; an unknown tag does nothing */
    @JvmStatic
    fun setVisible(context: Context, visible: Boolean, tag: String) {
        val window = floatMap[tag] ?: return
        val show = Runnable { window.view.visibility = if (visible) View.VISIBLE else View.GONE }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
