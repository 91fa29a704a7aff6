/*
 * Hook for adding view types to FontSkinAppCompatViewInflater; returning null declines the tag.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View

interface ISkinAppCompatViewInflaterRegister {
    fun createView(context: Context, name: String?, attrs: AttributeSet): View?
}
