/*
 * Declares a package-level request code constant, CONST_FORWARD_REQUEST, equal to 1.
 */
package com.selnotro.atwork.modules.chat.fragment

const val CONST_FORWARD_REQUEST = 1
