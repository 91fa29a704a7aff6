package com.selnotro.atwork.infrastructure.utils.extension

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scope of work started from a context that has none of its own (the application): lives as
 * long as the process.
 */
private val processScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

/**
 * The scope of the screen behind this context (its work stops when the screen is destroyed), or
 * the process's scope for any other context.
 */
val Context.coroutineScope: CoroutineScope
    get() {
        var context: Context? = this
        while (context != null) {
            if (context is LifecycleOwner) {
                return context.lifecycleScope
            }
            context = (context as? ContextWrapper)?.baseContext
        }
        return processScope
    }
