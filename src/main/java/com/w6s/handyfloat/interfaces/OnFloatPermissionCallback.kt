/*
 * Declares an empty interface, so implementers need no methods.
 */
package com.w6s.handyfloat.interfaces

interface OnFloatPermissionCallback
