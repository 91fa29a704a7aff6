/*
 * Shows an IconicsDrawable inside an AppCompatImageView. At construction the icon is read from the
 * XML attributes through IconicsViewsAttrsApplier. Every later icon change goes through one
 * private setter, which records the drawable, checks it with iconfontLegal, turns on Iconics
 * animation and displays it. setColor tints the recorded drawable in innerIconicsDrawable.
 */
package com.velbevan.workplus.ui.iconfont.component.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView

import com.velbevan.workplus.ui.iconfont.component.extension.iconfontLegal as iconfontLegalExt
import com.velbevan.workplus.ui.iconfont.component.internal.IconicsViewsAttrsApplier
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.animation.tryToEnableIconicsAnimation
import com.mikepenz.iconics.utils.setColorInt

/**
 * 显示 iconic 图标的 ImageView
 *
 * @see com.mikepenz.iconics.view.IconicsImageView
 */
open class W6sIconicImageView: AppCompatImageView {

  /**
   * This is assigned before the legality check, so it can hold an icon that was never displayed.
   */
  var innerIconicsDrawable: IconicsDrawable? = null

  /**
   * This is null unless the drawable currently shown is an IconicsDrawable.
   */
  val icon
    get() = drawable as? IconicsDrawable

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
    handleInit(context, attrs)
  }

  private fun setIcon(icon: IconicsDrawable?) {
    innerIconicsDrawable = icon

    // For a null or rejected icon the current image stays as it was.
    if (!iconfontLegal(icon)) return

    innerIconicsDrawable = tryToEnableIconicsAnimation(icon)
    setImageDrawable(innerIconicsDrawable)
  }

  /**
   * 重新设置图标, 确保新老对象都是统一对象处理
   *
   */
  fun updateIconicsDrawable(icon: IconicsDrawable?) {
    setIcon(icon)
  }

  /**
   * 设置图标, 确保新老对象都是统一对象处理
   *
   */
  open fun setIconicsDrawable(icon: IconicsDrawable?) {
    setIcon(icon)
  }

  fun setColor(@ColorInt value: Int) {
    innerIconicsDrawable?.setColorInt(value)
  }

  /**
   * 初始化
   *
   */
  fun handleInit(context: Context, attrs: AttributeSet?) {
    setIcon(IconicsViewsAttrsApplier.getIconicsImageViewDrawable(context, attrs))
    // This reads the displayed drawable rather than the parsed one, so CENTER_INSIDE is applied
    // only when an accepted icon actually reached the view.
    if (icon?.iconfontLegalExt() == true) {
      scaleType = ImageView.ScaleType.CENTER_INSIDE
    }
  }

  /**
   * It is open so subclasses can change the rule, and a null icon always fails.
   */
  open fun iconfontLegal(icon: IconicsDrawable?) = icon?.iconfontLegalExt() == true
}
