/*
 * Base for single-fragment activities that paint the fragment container transparent and use the
 * common full-screen status bar style.
 */
package com.selnotro.atwork.support

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R

abstract class SingleFragmentTransparentActivity : SingleFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe call in refreshFragmentContainerBgColor does nothing when the layout has no
        // fragmentContainer view.
        refreshFragmentContainerBgColor()
    }

    /**
     * 设置透明色
     */
    private fun refreshFragmentContainerBgColor() {
        findViewById<FrameLayout>(R.id.fragmentContainer)?.setBackgroundColor(ContextCompat.getColor(AtworkApplicationLike.baseApplication, R.color.transparent))
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, true)
    }

    override fun applySkin() {
        super.applySkin()
        // Painted again after each skin change so the container stays transparent under any skin.
        refreshFragmentContainerBgColor()
    }
}
