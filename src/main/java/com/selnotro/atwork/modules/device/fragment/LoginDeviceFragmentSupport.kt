package com.selnotro.atwork.modules.device.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import java.util.concurrent.Executors

private val requestExecutor = Executors.newCachedThreadPool()

/** Runs a request off the main thread and hands its answer to [done] on the main thread while the view lives. */
internal fun <T> Fragment.request(call: () -> T, done: (T) -> Unit) {
    requestExecutor.execute {
        val result = call()
        BaseApplicationLike.runOnMainThread {
            if (isAdded && null != view) {
                done(result)
            }
        }
    }
}

/** The common title bar of the device screens: its title, and back closing the screen. */
internal fun Fragment.setupTitleBar(view: View, titleRes: Int, rightTextRes: Int = 0, onRight: (() -> Unit)? = null) {
    view.findViewById<TextView>(R.id.title_bar_common_title).setText(titleRes)
    view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { activity?.finish() }
    val right = view.findViewById<TextView>(R.id.title_bar_common_right_text)
    if (0 == rightTextRes) {
        right.visibility = View.GONE
    } else {
        right.setText(rightTextRes)
        right.setOnClickListener { onRight?.invoke() }
    }
}
