/*
 * Declares a single callback that receives a non-null Intent as activity result data.
 */
package com.selnotro.atwork.infrastructure.lifecycle

import android.content.Intent

interface OnLifecycleListener {

    fun onActivityResult(data: Intent)
}
