/*
 * Declares one method through which an implementer is handed an OnLifecycleListener.
 */
package com.selnotro.atwork.infrastructure.lifecycle

interface IBindActivityLifecycleListener {

    fun bindOnLifecycleListener(onLifecycleListener: OnLifecycleListener)
}
