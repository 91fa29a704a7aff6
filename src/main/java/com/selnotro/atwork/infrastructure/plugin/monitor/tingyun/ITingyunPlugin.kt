/*
 * Plugin contract set up by chaining: setLicenseKey and withLocationServiceEnabled return the
 * plugin, so calls can chain into start.
 */
package com.selnotro.atwork.infrastructure.plugin.monitor.tingyun

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

interface ITingyunPlugin: WorkplusPlugin{

    fun setLicenseKey(appId: String): ITingyunPlugin

    fun withLocationServiceEnabled(locationServiceEnabled: Boolean): ITingyunPlugin

    fun start(applicationContext: Context)

    /**
     * Takes a non-null user id.
     */
    fun setUserId(userId: String)


}
