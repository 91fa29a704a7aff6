/*
 * Plugin contract whose single method starts acceleration using a Context.
 */
package com.selnotro.atwork.infrastructure.plugin.speedUp

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

interface ISpeedUpPlugin: WorkplusPlugin {
    /**
     * 初始化加速
     *
     * @param context 上下文
     */
    fun init(context: Context)
}
