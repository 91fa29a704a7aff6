/*
 * Declares the skin core contract: one-time setup from a context, pushing a skin refresh,
 * clearing, and exposing the shared inflater register set.
 */
package com.velbevan.workplus.skin.theme.core.skin

import android.content.Context

import com.velbevan.workplus.skin.theme.core.skin.support.inflater.ISkinAppCompatViewInflaterRegister

interface ISkinCoreHandler {
    fun init(context: Context)

    fun notifyUpdateSkin()

    fun clear()

    fun getSkinAppCompatViewInflaterRegisters(): HashSet<ISkinAppCompatViewInflaterRegister>
}
