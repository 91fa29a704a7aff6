package com.selnotro.atwork

import android.app.Application

/**
 * The Application that the manifest names: it hands the process over to AtworkApplicationLike.
 */
class AtworkApplication : Application() {

    lateinit var applicationLike: AtworkApplicationLike

    override fun onCreate() {
        super.onCreate()
        applicationLike = AtworkApplicationLike(this)
        applicationLike.onCreate()
    }
}
