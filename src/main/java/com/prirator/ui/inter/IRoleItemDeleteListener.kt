/*
 * Callback asking to remove an internal member entry identified by user id.
 */
package com.prirator.ui.inter

interface IRoleItemDeleteListener {
    fun onInternalItemDelete(userId:String)
}
