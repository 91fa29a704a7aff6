package com.w6s.handyfloat.interfaces

/**
 * Receives the outcome of a float-window permission check.
 */
interface OnFloatPermissionResult {
    /**
     * Result of whether the permission is open
     */
    fun permissionResult(isOpen: Boolean)
}
