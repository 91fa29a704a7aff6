/*
 * Declares one method through which an implementer is handed an OnWbShareCallbackProxy.
 */
package com.selnotro.atwork.infrastructure.interfaces

interface IBindWbShareCallbackProxy {

    fun bindWbShareCallbackProxy(wbShareCallbackProxy: OnWbShareCallbackProxy)
}
