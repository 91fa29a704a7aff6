// Stand-in for Android-Iconics 5's IconicsContextHolder (com.mikepenz:iconics-core, not on Maven
// Central): the application context the fonts are loaded with.
package com.mikepenz.iconics.typeface

import android.content.Context

object IconicsContextHolder {

    private var context: Context? = null

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    /** the context set, else the running application's */
    @JvmStatic
    fun getApplicationContext(): Context = context
            ?: Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
